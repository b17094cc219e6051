/*
 * Shows a user's daily training history. The header row at position 0 hosts a DailyRecordFragment,
 * then comes one row per DayScoreVoAndScoreVo, and a load-more footer sits last. getItemViewType
 * picks type 1, TYPE_FOOTER or 0, and onCreateViewHolder and onBindViewHolder build and fill the
 * matching holder. A record row shows the date, minutes, calories, a badge counting that day's
 * cheer notifications from MoveItPushMsgDao, and a personal-best icon. The header fragment loads
 * personal bests and hands them back through setPersonalBests, which rebinds every row so
 * hasBestOnDay can mark the matching days.
 */
package app.ui.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.common.PersonalBest;
import com.obmevia.virgo.model.db.notification.MoveItPushMsg;
import com.obmevia.virgo.model.db.notification.MoveItPushMsgDao;
import com.obmevia.virgo.model.db.notification.NotificationType;
import com.obmevia.virgo.model.profile.DayScoreVo;
import com.obmevia.virgo.model.profile.DayScoreVoAndScoreVo;
import com.obmevia.virgo.ui.activity.setting.DailyTrainDetailActivity;
import com.obmevia.virgo.ui.fragment.profile.DailyRecordFragment;
import com.obmevia.virgosdk.utils.LangHelper;
import com.obmevia.virgosdk.widget.BadgeView;

import java.util.List;

public class DailyRecordAdapter extends BaseRecyclerAdapter<DayScoreVoAndScoreVo, RecyclerView.ViewHolder> {
    private FragmentActivity activity;

    /**
     * uid, userName and dateKey are passed to the header fragment and sent as extras to the detail
     * activity.
     */
    private long uid;
    private String userName;
    private int dateKey;
    /**
     * Stays true until the caller reports that there are no more pages. The footer shows its
     * spinner only while this and loadMoreEnabled are both true.
     */
    private boolean hasMore = true;


    /**
     * Queried on every record bind for that day's cheer notifications.
     */
    private MoveItPushMsgDao msgDao;

    private boolean isEnglish;

    /**
     * Null until the header fragment reports. Until then hasBestOnDay returns false for every day.
     */
    private List<PersonalBest> personalBests;

    public DailyRecordAdapter(FragmentActivity activity, long uid, int dateKey, String userName) {
        this.activity = activity;
        isEnglish = LangHelper.getDefaultLangType().equals(LangHelper.LANG_TYPE.EN);
        msgDao = new MoveItPushMsgDao(activity);
        this.uid = uid;
        this.userName = userName;
        this.dateKey = dateKey;
        // Both base adapter flags start on. getItemViewType checks footerEnabled for the last row,
        // and the footer bind checks loadMoreEnabled.
        footerEnabled = true;
        loadMoreEnabled = true;
    }

    /**
     * The click listeners read this field when clicked, so a new name applies to the next detail
     * activity launched.
     */
    public void setUserName(String name) {
        this.userName = name;
    }

    public void setPersonalBests(List<PersonalBest> personalBests) {
        this.personalBests = personalBests;
        // A full refresh, so rows already on screen re-evaluate their best icon.
        notifyDataSetChanged();
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header, even with no records. For example, with 3 items the
        // count is 5: position 0 is the header, 1 to 3 are records and 4 is the footer.
        if (position == 0) {
            return 1;
        } else if (position == getItemCount() - 1 && footerEnabled) {
            return TYPE_FOOTER;
        }
        return 0;
    }


    @Override
    public int getFooterText() {
        // Maps hasMore to the string resource shown when the footer is not loading.
        return hasMore ? R.string.no_more_data : R.string.click_here_reload;
    }

    // one header row and one footer row around the data
    @Override
    public int getItemCount() {
        return items.size() + 2;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createRecordViewHolder(parent, viewType);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRecord((RecordViewHolder) holder, position);
    }

    public RecordViewHolder createRecordViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_history_day_record_item_layout,
                parent, false);
        return new RecordViewHolder(view);
    }

    public void bindRecord(RecordViewHolder holder, int position) {
        // Shifted by one because the header takes position 0, so position 1 reads item 0.
        DayScoreVoAndScoreVo record = getItem(position - 1);

        DayScoreVo dayScoreVo = record.getDayScoreVo();

        // Converts the day start from seconds to milliseconds for DateUtils2.
        long time = dayScoreVo.getDayStartTime() * 1000L;

        String dayText;
        // Yesterday is shown as the localized word, and every other day as yyyy-MM-dd.
        if (DateUtils2.isYesterday(time)) {
            dayText = activity.getResources().getString(R.string.yesterday);
        } else {
            dayText = DateUtils2.formatMillis(time, "yyyy-MM-dd");
        }
        holder.dateView.setText(dayText);

        // The duration is turned into whole minutes by CalorieFormatter.ceilMinutes, then joined
        // with the abbreviated minute unit.
        long durationInMinutes = CalorieFormatter.ceilMinutes(dayScoreVo.getDurationTime());

        String minuteText = activity.getResources().getString(R.string.minute_ab);

        holder.timeView.setText(durationInMinutes + minuteText);

        String calorie = CalorieFormatter.formatCalories(dayScoreVo.getCalories());
        holder.calorieView.setText(calorie);

        // Day bounds are computed in milliseconds, then divided back to whole seconds as ints for
        // the DAO query.
        long startTime = DateUtils2.toDayStartMillis(time);
        long stopTime = DateUtils2.toDayEndMillis(time);

        List<MoveItPushMsg> cheers = msgDao.getNotificationByTypeAndTime(NotificationType.CHEER,
                (int) (startTime / 1000), (int) (stopTime / 1000));


        // The badge shows how many cheers arrived that day; with none it is hidden.
        if (cheers != null && cheers.size() > 0) {
            holder.badgeView.setBadgeCount(cheers.size());
            holder.badgeView.setVisibility(View.VISIBLE);
        } else {
            holder.badgeView.setVisibility(View.GONE);
        }

        //个人最佳Icon更改工具情况
        boolean isBestRecord = hasBestOnDay(dayScoreVo.getDayStartTime());

        holder.bestIcon.setVisibility(isBestRecord ? View.VISIBLE : View.GONE);

    }

    /**
     * True when any best's update time minus the day start lies in [0, 86400). For example, a day
     * start of 1000 with an update of 4600 gives 3600 and matches, while an update of 900 gives
     * −100 and does not.
     */
    private boolean hasBestOnDay(int dayStartTimeInSec){
        if (null == personalBests || personalBests.isEmpty()){
            return false;
        }
        
        for (PersonalBest best : personalBests) {
            long diffTime = best.getUpdateTimeByM() - dayStartTimeInSec;
            if (diffTime < 24 * 60 * 60 && diffTime >= 0){ // 如果时间差小于1天说明为当天
                return true;
            }
        }
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 1 inflates the header, TYPE_FOOTER the base adapter's footer layout, and every
        // other type a record row.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_profile_daily_header,
                    parent, false);
            holder = new HeaderViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(getFooterLayout(),
                    parent, false);
            holder = new FooterViewHolder(view);
        } else {
            holder = createRecordViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            // the header content is provided by its own fragment
        } else if (holder instanceof FooterViewHolder) {
            // While more can load, the footer shows a running spinner and the loading text.
            // Otherwise the spinner is stopped and hidden and getFooterText is shown.
            if (loadMoreEnabled && hasMore) {
                ((FooterViewHolder) holder).progressView.setVisibility(View.VISIBLE);
                ((FooterViewHolder) holder).progressView.startProgress();
                ((FooterViewHolder) holder).messageView
                        .setText(getLoadingText());
            } else {
                ((FooterViewHolder) holder).progressView.stopProgress();
                ((FooterViewHolder) holder).progressView.setVisibility(View.GONE);
                ((FooterViewHolder) holder).messageView.setText(getFooterText());
            }
        } else {
            // The raw position is passed on, because bindRecord itself subtracts the header.
            bindRecord((RecordViewHolder) holder, position);
        }
    }

    /**
     * Creating a header holder also creates a new DailyRecordFragment and commits it into the
     * activity's fragment_container, so each header holder created adds one fragment.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public DailyRecordFragment fragment;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            fragment = DailyRecordFragment.newInstance(uid, dateKey);

            // Personal bests loaded by the fragment are fed back into this adapter, which ties the
            // best icons to the header's load.
            fragment.setPersonalBestListener(new DailyRecordFragment.PersonalBestListener() {
                @Override
                public void onPersonalBestsLoaded(List<PersonalBest> personalBests) {
                    setPersonalBests(personalBests);
                }
            });
            activity.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
            // Both clicks open DailyTrainDetailActivity with the same uid, name and date. Only
            // input_mode differs: false for a header click, true for a message click.
            fragment.setActionListener(new DailyRecordFragment.ActionListener() {
                @Override
                public void onHeaderClick() {
                    Intent intent = new Intent(activity, DailyTrainDetailActivity.class);
                    intent.putExtra("uid_key", uid);
                    intent.putExtra("user_name", userName);
                    intent.putExtra("date_key", dateKey);
                    intent.putExtra("input_mode", false);
                    activity.startActivity(intent);
                }

                @Override
                public void onMessageClick() {
                    Intent intent = new Intent(activity, DailyTrainDetailActivity.class);
                    intent.putExtra("uid_key", uid);
                    intent.putExtra("user_name", userName);
                    intent.putExtra("date_key", dateKey);
                    intent.putExtra("input_mode", true);
                    activity.startActivity(intent);
                }
            });
        }
    }

    class RecordViewHolder extends BaseViewHolder {
        public TextView dateView;
        public TextView calorieView;
        public TextView timeView;
        public ImageView bestIcon;
        public BadgeView badgeView;

        public RecordViewHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.record_date);
            calorieView = (TextView) itemView.findViewById(R.id.record_calory);
            timeView = (TextView) itemView.findViewById(R.id.record_time);
            bestIcon = (ImageView) itemView.findViewById(R.id.best_icon);

            // The badge is built in code and attached to timeView. It starts hidden with count 0
            // until bindRecord sets it.
            badgeView = new BadgeView(activity);
            badgeView.setTargetView(timeView);
            badgeView.setBackground(8, activity.getResources().getColor(R.color.default_main_color));
            badgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);

            badgeView.setVisibility(View.GONE);
            badgeView.setBadgeCount(0);

        }
    }
}
