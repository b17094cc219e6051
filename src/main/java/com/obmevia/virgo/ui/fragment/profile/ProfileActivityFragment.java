/*
 * Shows a user's daily score records as a paged RecyclerView. initView reads uid and date, builds
 * the adapter and asks DailyScorePresenter for 20 days starting one day (86400 s) before date.
 * onGetDayScoreList appends each page and treats a short page as the end. The scroll listener and
 * a tap on the last row page further back in time. Adapter position 0 is not a day row, so day
 * items are looked up at position - 1. Tapping a day removes that day's stored cheer notifications
 * and opens DailyTrainDetailActivity.
 */
package com.obmevia.virgo.ui.fragment.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.notification.MoveItPushMsg;
import com.obmevia.virgo.model.db.notification.MoveItPushMsgDao;
import com.obmevia.virgo.model.db.notification.NotificationType;
import com.obmevia.virgo.model.profile.DayScoreVoAndScoreVo;
import com.obmevia.virgo.model.profile.GrandTotalScoreAndFeedCount;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.setting.DailyTrainDetailActivity;
import com.obmevia.virgosdk.widget.Fragment.LazyFragment;

import java.util.List;

import app.ui.adapter.DailyRecordAdapter;
import app.ui.adapter.DailyScorePresenter;
import app.ui.adapter.DateUtils2;
import app.ui.adapter.EndlessScrollListener;
import app.ui.adapter.RecyclerItemClickListener;
import app.ui.adapter.ScoreView;
import app.ui.adapter.SimpleDividerDecoration;

/**
 * Activity Fragment
 */
public class ProfileActivityFragment extends LazyFragment implements ScoreView {

    /**
     * May be set before or after the adapter exists; setUserName passes it on right away when it
     * can, and loadData passes it again.
     */
    private String userName;
    private long uid;
    private int date;
    private DailyScorePresenter presenter;
    private RecyclerView recyclerView;
    private DailyRecordAdapter adapter;
    private LinearLayoutManager layoutManager;
    private MoveItPushMsgDao msgDao;

    public static ProfileActivityFragment newInstance(long uid, int date) {
        ProfileActivityFragment fragment = new ProfileActivityFragment();
        Bundle arguments = new Bundle();
        arguments.putLong("uid_key", uid);
        arguments.putInt("date_key", date);
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setUserName(String userName) {
        this.userName = userName;
        if (adapter != null) {
            adapter.setUserName(this.userName);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        uid = getArguments().getLong("uid_key");
        date = getArguments().getInt("date_key");
        setContentView(R.layout.fragment_profile_daily);

        recyclerView = findView(R.id.history_days);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        SimpleDividerDecoration historyDayItemDecoration = new SimpleDividerDecoration(
                getContext(), 1, R.drawable.profile_history_day_record_item_divider);
        recyclerView.addItemDecoration(historyDayItemDecoration);
        adapter = new DailyRecordAdapter(getActivity(), uid, date, userName);
        recyclerView.setAdapter(adapter);
        msgDao = new MoveItPushMsgDao(getHostContext());

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position) {
                // Position 0 holds no day and is ignored.
                if (position == 0) {
                    return;
                }
                // The last row, once a page has loaded and nothing more is expected, acts as a
                // reload control. With no days loaded it repeats the first request; otherwise it
                // tries loadMore.
                if (adapter.isPageLoaded() && !adapter.isHasMore()
                        && position == adapter.getItemCount() - 1) {
                    if (adapter.getCount() == 0) {
                        // 86400: one day in seconds, so loading starts from the previous day
                        presenter.requestDailyScoreV2(date - 86400, -1, uid, 20, false);
                    } else {
                        loadMore();
                    }
                } else {
                    // Rows are shifted by one, so e.g. position 3 maps to item 2.
                    DayScoreVoAndScoreVo day = adapter.getItem(position - 1);
                    if (day != null && day.getDayScoreVo() != null) {
                        // The day start is stored in seconds and converted to milliseconds for
                        // DateUtils2. The day's bounds are then turned back into seconds for the
                        // DAO query.
                        long dayStartMillis = day.getDayScoreVo().getDayStartTime() * 1000L;
                        int dayStartSeconds = (int) (DateUtils2.toDayStartMillis(dayStartMillis) / 1000L);
                        int dayEndSeconds = (int) (DateUtils2.toDayEndMillis(dayStartMillis) / 1000L);
                        List<MoveItPushMsg> cheers = msgDao.getNotificationByTypeAndTime(NotificationType.CHEER, dayStartSeconds, dayEndSeconds);
                        // Cheers are deleted only if any exist, and the row is rebound so it
                        // reflects the removal before the detail screen opens.
                        if (cheers != null && !cheers.isEmpty()) {
                            msgDao.deleteByTypeAndTime(NotificationType.CHEER, dayStartSeconds, dayEndSeconds);
                            adapter.notifyItemChanged(position);
                        }
                        openDetail(day);
                    }
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh, int position) {

            }
        });

        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                if (adapter.canLoadMore()) {
                    ProfileActivityFragment.this.loadMore();
                }
            }
        });
        presenter = new DailyScorePresenter(getHostContext(), this);
        // The first request starts one day before date, with -1, page size 20 and false passed as
        // given.
        presenter.requestDailyScoreV2(date - 86400, -1, uid, 20, false);
    }

    private void loadMore() {
        if (adapter.canLoadMore()) {
            // The oldest loaded day is the cursor, e.g. a last day starting at 1,000,000 s
            // requests from 913,600 s.
            DayScoreVoAndScoreVo day = adapter.getItem(adapter.getCount() - 1);
            presenter.requestDailyScoreV2(day.getDayScoreVo().getDayStartTime() - 86400, -1, uid, 20, false);
        }
    }

    private void openDetail(DayScoreVoAndScoreVo day) {
        if (day != null && day.getDayScoreVo() != null) {
            Context context = getContext();
            if (context != null) {
                Intent intent = new Intent(context, DailyTrainDetailActivity.class);
                intent.putExtra("uid_key", day.getDayScoreVo().getUid());
                intent.putExtra("user_name", userName);
                intent.putExtra("date_key", day.getDayScoreVo().getDayStartTime());
                context.startActivity(intent);
            }
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        adapter.setUserName(userName);
    }

    @Override
    public void onGetDayScore(DayScoreVoAndScoreVo day) {
    }

    @Override
    public void onGetDayScoreList(List<DayScoreVoAndScoreVo> days) {
        // A null result or fewer than 20 days marks the list as finished through
        // setLoadState(false, true). The loading flag is cleared first in every case.
        adapter.setLoading(false);
        if (days != null) {
            adapter.addScores(days);
            adapter.notifyDataSetChanged();
            if (days.size() < 20) {
                adapter.setLoadState(false, true);
            }
        } else {
            adapter.setLoadState(false, true);
        }
    }

    @Override
    public void onGetGrandTotalScore(GrandTotalScoreAndFeedCount grandTotalScore) {

    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void showError(final RequestCode requestCode, ErrCode error, final Object... args) {
        // Any failure clears loading and sets the adapter's error state. Only GET_DAILY_SCORE_V2
        // has a working retry, which replays the arguments in the order the presenter supplied
        // them.
        adapter.setLoading(false);
        adapter.setErrorState(true);
        adapter.notifyDataSetChanged();
        if (recyclerView != null) {
            Snackbar.make(recyclerView, error.Msg(), Snackbar.LENGTH_SHORT)
                    .setAction(getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (requestCode) {
                                case GET_DAILY_SCORE_V2:
                                    presenter.requestDailyScoreV2((Integer) args[0], (Integer) args[1], (Long) args[2],
                                            (Integer) args[3], (Boolean) args[4]);
                                    break;
                            }
                        }
                    }).show();
        }
    }
}
