/*
 * Keeps a user's PK (challenge) records in an expandable list, with one group per record list type
 * (incoming, outgoing, finished) and one child row per record, plus a trailing placeholder "more"
 * row per group. Records enter through addRecord/addRecords/replaceRecords, which route each one
 * by distributeRecord into exactly one type list via updateRecordList and then refresh the view.
 * Each list is kept sorted by recordComparator, and listTypes, which maps group positions to
 * types, is kept sorted by typeComparator. Tapping a "more" row calls loadRecordList, whose
 * network response feeds back into addRecords and updates the hasMore flags that decide the row's
 * label. Row buttons start follow-up screens or send poke and "PK again" requests.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.notification.MoveItPushMsgDao;
import com.obmevia.virgo.model.db.notification.NotificationType;
import com.obmevia.virgo.model.db.pk.PKRecord;
import com.obmevia.virgo.model.db.pk.PKRecordListType;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.pk.GetPkRecordListRequest;
import com.obmevia.virgo.net.pk.PkRecordListResponse;
import com.obmevia.virgo.net.pk.PokeRequest;
import com.obmevia.virgo.net.pk.PokeResponse;
import com.obmevia.virgo.net.pk.StartPKResponse;
import com.obmevia.virgo.net.pk.StartRandomPKRequest;
import com.obmevia.virgo.ui.activity.pk.PKResultActivity;
import com.obmevia.virgo.ui.activity.pk.PkConfirmActivity;
import com.obmevia.virgo.ui.widget.PinnedExpandedListView;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.android.volley.Response;
import com.bumptech.glide.Glide;

public class PkRecordListAdapter extends BaseExpandableListAdapter implements PinnedExpandedListView.PinnedHeaderAdapter {
    /**
     * Used to inflate layouts, read resources, start activities and show toasts and dialogs, so it
     * must stay valid while rows and network callbacks can still run.
     */
    private Context context;
    /**
     * Offsets that the pinned list view reports per group position through setPinnedOffset;
     * getPinnedOffset gives 0 for a group with no stored entry.
     */
    private HashMap<Integer, Integer> pinnedOffsets;
    private PinnedExpandedListView listView;
    /**
     * Group position N is listTypes.get(N), so every position-based method depends on this list's
     * order, which updateRecordList keeps sorted by typeComparator.
     */
    private List<PKRecordListType> listTypes;
    /**
     * Stays null until the first record is added. Each list holds real records plus, while it has
     * any, one sentinel "more" record, and is kept sorted with recordComparator.
     */
    private Map<PKRecordListType, List<PKRecord>> recordsByType;
    /**
     * Set to false when a page comes back shorter than requested or adds no rows; hasMoreFinish
     * tracks finished records loaded with finishFlag 0 and hasMoreRevenge those loaded with
     * finishFlag 1.
     */
    private boolean hasMoreIncome = true;
    private boolean hasMoreFinish = true;
    private boolean hasMoreOutgoing = true;
    private boolean hasMoreRevenge = true;
    private BitmapCache bitmapCache;
    /**
     * Supplies the per-record unread state, which drives both the "new" badge and the unread-first
     * sort order.
     */
    MoveItPushMsgDao pushMsgDao;

    public PkRecordListAdapter(Context context, PinnedExpandedListView listView) {
        this.context = context;
        this.pushMsgDao = new MoveItPushMsgDao(this.context);
        this.listView = listView;
        pinnedOffsets = new HashMap<Integer, Integer>();
        listTypes = new ArrayList<PKRecordListType>();
        // Starting with only the income group means the list shows a header even before any record
        // arrives.
        listTypes.add(PKRecordListType.INCOME_LIST_TYPE);

        this.bitmapCache = BitmapCache.getInstance();
    }

    /**
     * Separate from reset(), so paging can be re-enabled without dropping the loaded records.
     */
    public void resetMoreFlags() {
        hasMoreFinish = true;
        hasMoreIncome = true;
        hasMoreOutgoing = true;
        hasMoreRevenge = true;
    }

    /**
     * Drops all records, groups and pinned offsets, then rebuilds the same start state as the
     * constructor; the hasMore flags are left as they are, so callers that start a fresh load also
     * call resetMoreFlags.
     */
    public void reset() {
        if (listTypes != null) {
            listTypes.clear();
            listTypes = null;
        }

        if (recordsByType != null) {
            recordsByType.clear();
            recordsByType = null;
        }

        if (pinnedOffsets != null) {
            pinnedOffsets.clear();
            pinnedOffsets = null;
        }

        // recordsByType is left null here; updateRecordList creates it again when the next record
        // is added.
        pinnedOffsets = new HashMap<Integer, Integer>();
        listTypes = new ArrayList<PKRecordListType>();
        listTypes.add(PKRecordListType.INCOME_LIST_TYPE);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getRecord(groupPosition, childPosition);
    }

    /**
     * Expects recordsByType to hold a list for the group's type; the list view only asks for
     * children that getChildrenCount reports, and that method returns 0 when the map or list is
     * missing.
     */
    public PKRecord getRecord(int groupPos, int childPos) {
        return recordsByType.get(listTypes.get(groupPos)).get(childPos);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * 返回 groupPosition 处的组所含的子级数。
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // The count includes the sentinel "more" row, so a group with 3 records reports 4.
        PKRecordListType groupType = listTypes.get(groupPosition);
        if (groupType == null)
            return 0;

        if (recordsByType == null || recordsByType.isEmpty()) {
            return 0;
        }
        List<PKRecord> grp = recordsByType.get(groupType);
        if (grp == null) {
            return 0;
        }
        return grp.size();
    }

    public PKRecordListType getListType(int groupPosition) {
        return listTypes.get(groupPosition);
    }

    /**
     * 返回此可扩展列表中存在的组数。
     */
    @Override
    public int getGroupCount() {
        // A group is shown for each type in listTypes, even when its list is empty, as happens for
        // the income group at start.
        return listTypes.size();
    }

    /**
     * 返回给定位置的组的数据。
     */
    @Override
    public Object getGroup(int groupPosition) {
        return getListType(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Resets the sentinels' reviewed flags first, so every refresh draws the "more" rows with
     * their button again instead of a loading spinner.
     */
    @Override
    public void notifyDataSetChanged() {
        this.clearReviewedFlags();
        super.notifyDataSetChanged();
    }

    /**
     * 该方法用来返回当前位于 groudPosition 和 childPosition 位置的子视图项类型。
     * 0: 无记录, 1: 普通记录, 2: "更多"项
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Type 2 is chosen by pk_id (-100, -101 or -102) via isSentinel; getChildTypeCount must
        // stay at 3 so the list view keeps a separate recycled view pool for each type.
        PKRecord record = getRecord(groupPosition, childPosition);
        return record == null ? 0 : isSentinel(record) ? 2 : 1;
    }

    /**
     * 特定类型的view的数量（至少是1）
     */
    @Override
    public int getChildTypeCount() {
        return 3;
    }

    /**
     * 该方法用来获取 groupPosition 和 childPosition 位置的子视图项的对象 Object。
     * <p/>
     * groupPosition 参数用来表示组位置。
     * childPosition 参数用来表示组内子视图项的位置。
     * isLastChild 参数用来表示子视图列表中是否是最后一项。
     * convertView 参数用来表示用来表示显示刷新的老视图，如果显示新的项为空，convertView 将为空。
     * parent 参数用来表示对于子视图对象的父项 ViewGroup 对象 。
     */
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // The view type is derived from the record again below, so a recycled convertView always
        // carries the holder class that matches its layout.
        final PKRecord record = getRecord(groupPosition, childPosition);
        ItemViewHolder itemHolder;
        MoreViewHolder moreHolder;
        switch (getChildType(groupPosition, childPosition)) {
            case 1:
                if (convertView == null) {
                    convertView = LayoutInflater.from(this.context).inflate(R.layout.pk_item_layout, null);
                    itemHolder = new ItemViewHolder();
                    itemHolder.actionIcon = (ImageView) convertView.findViewById(R.id.action_img);
                    itemHolder.userIcon = (ImageView) convertView.findViewById(R.id.user_icon);
                    itemHolder.userName = (TextView) convertView.findViewById(R.id.user_name);
                    itemHolder.startTime = (TextView) convertView.findViewById(R.id.start_time);
                    itemHolder.operateButton = (Button) convertView.findViewById(R.id.operate_btn);
                    itemHolder.newIcon = (ImageView) convertView.findViewById(R.id.new_icon);
                    convertView.setTag(itemHolder);
                } else
                    itemHolder = (ItemViewHolder) convertView.getTag();

                // Read on each bind; it decides which side of the record is the opponent and which
                // group the record belongs to.
                final long myuid = UserInfoCache.getInstance().getUserId();
                // The bits above the low 12 of course_id select the action icon; for example
                // course_id 8197 (0x2005) gives 2, which picks the pk_skip image. A value outside
                // 1 to 4 leaves action_image at 0.
                final int pk_type = record.getCourse_id() >> 12;
                int action_image = 0;

                switch (pk_type) {
                    case 1:
                        action_image = R.mipmap.pk_pushup;
                        break;
                    case 2:
                        action_image = R.mipmap.pk_skip;
                        break;
                    case 3:
                        action_image = R.mipmap.pk_abs;
                        break;
                    case 4:
                        action_image = R.mipmap.pk_band;
                        break;
                }

                // The bitmap is requested at the icon's current width and height, which Android
                // reports as 0 until the view has been laid out.
                Bitmap bmp = bitmapCache.loadResourceBitmap(context.getResources(), action_image, itemHolder.actionIcon.getWidth(), itemHolder.actionIcon.getHeight());
                itemHolder.actionIcon.setImageDrawable(new BitmapDrawable(bmp));

                // Read once per bind and captured by every click listener below; each listener
                // marks the record read through readPk only when it was unread at bind time.
                final boolean isUnread = pushMsgDao.isUnRead(NotificationType.PK, record.getPk_id());

                if (isUnread)
                    itemHolder.newIcon.setVisibility(View.VISIBLE);
                else
                    itemHolder.newIcon.setVisibility(View.GONE);

                // The group is derived from the record's own state and the current user rather
                // than from groupPosition, so the row's buttons follow the record's state.
                final PKRecordListType listType = PKRecordListType.getListType(record, myuid);
                switch (listType) {
                    case INCOME_LIST_TYPE:
                        itemHolder.operateButton.setVisibility(View.GONE);
                        itemHolder.startTime.setText(DateUtils2.formatTimeAgo(record.getStart_time()));
                        itemHolder.operateButton.setVisibility(View.VISIBLE);
                        // A positive final_res means the result is known: the row offers the
                        // result screen, otherwise it offers the confirm screen for the user's
                        // turn.
                        if (record.getFinal_res() > 0) {
                            itemHolder.startTime.setTextColor(this.context.getResources().getColor(R.color.green_color));
                            itemHolder.operateButton.setText(R.string.check_result);
                            itemHolder.operateButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (isUnread)
                                        pushMsgDao.readPk(record.getPk_id());
                                    startResultActivity(record);
                                }
                            });
                        } else {
                            itemHolder.startTime.setTextColor(this.context.getResources().getColor(R.color.gray));
                            itemHolder.operateButton.setText(R.string.your_turn);
                            itemHolder.operateButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (isUnread)
                                        pushMsgDao.readPk(record.getPk_id());
                                    startConfirmActivity(record);
                                }
                            });
                        }
                        break;
                    case OUTGOING_LIST_TYPE:
                        // Outgoing rows always show the poke button; poke() enforces the waiting
                        // time between pokes itself.
                        itemHolder.startTime.setTextColor(this.context.getResources().getColor(R.color.gray));
                        itemHolder.operateButton.setVisibility(View.VISIBLE);
                        itemHolder.operateButton.setText(R.string.poke);
                        itemHolder.operateButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (isUnread)
                                    pushMsgDao.readPk(record.getPk_id());
                                poke(record);
                            }
                        });
                        itemHolder.startTime.setText(DateUtils2.formatTimeAgo(record.getStart_time()));
                        break;
                    case FINISH_LIST_TYPE:
                        // A win needs final_res 1 with the user as from_uid, or final_res 2 with
                        // the user as to_uid; otherwise equal scores with res_note 1 count as a
                        // draw, and anything else is a loss.
                        boolean isSuccess = false;
                        if ((record.getFinal_res() == 1 && myuid == record.getFrom_uid())
                                || (record.getFinal_res() == 2 && myuid == record.getTo_uid())) {
                            isSuccess = true;
                            itemHolder.startTime.setText(R.string.you_win);
                            itemHolder.startTime.setTextColor(this.context.getResources().getColor(R.color.yellow));
                        } else if (record.getRes_note() == 1 && record.getFrom_score() == record.getTo_score()) {
                            itemHolder.startTime.setText(R.string.is_draw);
                            itemHolder.startTime.setTextColor(this.context.getResources().getColor(R.color.yellow));
                        } else {
                            itemHolder.startTime.setText(R.string.you_lose);
                            itemHolder.startTime.setTextColor(this.context.getResources().getColor(R.color.green_color));
                        }
                        // The "PK again" button appears only when revenge is 0, the user did not
                        // win and the user was the one challenged (not from_uid); every other case
                        // hides it, so a recycled row never keeps it.
                        if ((record.getRevenge() == 0) && !isSuccess && record.getFrom_uid() != UserInfoCache.getInstance().getUserId()) {
                            itemHolder.operateButton.setVisibility(View.VISIBLE);
                            itemHolder.operateButton.setText(R.string.pk_again);
                            itemHolder.operateButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (isUnread)
                                        pushMsgDao.readPk(record.getPk_id());
                                    pkAgain(record);
                                }
                            });
                        } else
                            itemHolder.operateButton.setVisibility(View.GONE);
                        break;
                }

                // The opponent is whichever side is not the current user: when the user is
                // from_uid the to_* fields are shown, otherwise the from_* fields.
                String userName = "";
                String userPic = "";
                if (record.getFrom_uid() == myuid) {
                    userName = record.getTo_nickname();
                    userPic = record.getTo_pic();
                } else {
                    userName = record.getFrom_nickname();
                    userPic = record.getFrom_pic();
                }
                itemHolder.userName.setText(userName);
                if (!TextUtils.isEmpty(userPic))
                    Glide.with(this.context.getApplicationContext()).load(userPic).into(itemHolder.userIcon);
                else
                    itemHolder.userIcon.setImageResource(R.drawable.default_profile);
                // Tapping the row outside the button opens the confirm screen only for an incoming
                // record with final_res 0; every other case opens the result screen.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isUnread)
                            pushMsgDao.readPk(record.getPk_id());
                        if (listType == PKRecordListType.FINISH_LIST_TYPE) {
                            startResultActivity(record);
                        } else if (listType == PKRecordListType.INCOME_LIST_TYPE) {
                            if (record.getFinal_res() == 0)
                                startConfirmActivity(record);
                            else
                                startResultActivity(record);
                        } else {
                            startResultActivity(record);
                        }
                    }
                });
                break;


            case 2:
                if (convertView == null) {
                    // Sentinel rows use their own layout and holder; type 2 views are only handed
                    // back for type 2 rows, so the cast to MoreViewHolder holds.
                    convertView = LayoutInflater.from(this.context).inflate(R.layout.pk_item_more, null);
                    moreHolder = new MoreViewHolder();
                    moreHolder.moreButton = (TextView) convertView.findViewById(R.id.more_btn);
                    moreHolder.loadingProgress = (ProgressBar) convertView.findViewById(R.id.loading_progress);
                    convertView.setTag(moreHolder);
                } else
                    moreHolder = (MoreViewHolder) convertView.getTag();

                // reviewed is 1 only between a "more" tap and the next notifyDataSetChanged, which
                // is the time a page request is in flight, so a rebind during loading keeps
                // showing the spinner.
                if (record.getReviewed() == 0) {
                    moreHolder.moreButton.setVisibility(View.VISIBLE);
                    moreHolder.loadingProgress.setVisibility(View.GONE);
                } else {
                    moreHolder.moreButton.setVisibility(View.GONE);
                    moreHolder.loadingProgress.setVisibility(View.VISIBLE);
                }

                // The sentinel id selects the list to page. The income "more" row stays active
                // while either hasMoreFinish or hasMoreIncome is true, because its tap loads both
                // finished and incoming pages.
                PKRecordListType listtype = null;
                boolean moreData = true;
                int finishFlag = 0;
                switch (record.getPk_id()) {
                    case -100:
                        listtype = PKRecordListType.INCOME_LIST_TYPE;
                        moreData = hasMoreFinish || hasMoreIncome;
                        break;
                    case -101:
                        listtype = PKRecordListType.OUTGOING_LIST_TYPE;
                        moreData = hasMoreOutgoing;
                        break;
                    case -102:
                        listtype = PKRecordListType.FINISH_LIST_TYPE;
                        finishFlag = 1;
                        moreData = hasMoreRevenge;
                        break;
                }
                // With nothing left to load, the button is forced visible with the "no more data"
                // text, even while reviewed is 1.
                if (moreData)
                    moreHolder.moreButton.setText(R.string.more);
                else {
                    moreHolder.moreButton.setVisibility(View.VISIBLE);
                    moreHolder.loadingProgress.setVisibility(View.GONE);
                    moreHolder.moreButton.setText(R.string.no_more_data);
                }

                // Copied into final locals so the click listener sees the values computed for this
                // bind.
                final boolean canLoad = moreData;
                final MoreViewHolder holder = moreHolder;
                final PKRecordListType type = listtype;
                final int pk_flag = finishFlag;
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps do nothing once canLoad was false at bind time; otherwise the
                        // spinner is shown at once and reviewed is set, so a rebind before the
                        // response keeps the spinner.
                        if (canLoad) {
                            record.setReviewed(1);
                            holder.moreButton.setVisibility(View.GONE);
                            holder.loadingProgress.setVisibility(View.VISIBLE);
                            PKRecord lastRecord;
                            // The income row first pages finished records, using as cursor the
                            // update_time of the income record chosen by findLatestIncomeRecord,
                            // with pk_flag 0. When no finished income record exists, finished
                            // paging is marked exhausted instead.
                            if (type == PKRecordListType.INCOME_LIST_TYPE) {
                                lastRecord = findLatestIncomeRecord();
                                if (lastRecord != null)
                                    loadRecordList(PKRecordListType.FINISH_LIST_TYPE, 0, lastRecord.getUpdate_time(),
                                            5, pk_flag);
                                else
                                    hasMoreFinish = false;
                            }
                            // Pages the row's own type after its last real record, 5 records at a
                            // time; with no real record, no request is sent and the spinner stays
                            // until the next refresh.
                            lastRecord = getLastRecord(type);
                            if (lastRecord != null)
                                loadRecordList(type, 0, lastRecord.getUpdate_time(), 5, pk_flag);
                        }
                    }
                });
                break;
        }
        return convertView;
    }

    /**
     * The record travels to the next screen as a Parcelable under the key "pk_record", which is
     * the key the result screen helper below also uses.
     */
    private void startConfirmActivity(PKRecord record) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(this.context, PkConfirmActivity.class);
        bundle.putParcelable("pk_record", record);
        intent.putExtras(bundle);
        this.context.startActivity(intent);
    }

    private void startResultActivity(PKRecord record) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(this.context, PKResultActivity.class);
        bundle.putParcelable("pk_record", record);
        intent.putExtras(bundle);
        this.context.startActivity(intent);
    }

    /**
     * 该方法用来获取指定组位置、是否展开状态、组视图、父视图的组视图对象
     * <p/>
     * groupPosition 参数用来表示组位置。
     * isExpanded 参数用来表示组是否展开。
     * convertView 参数用来表示重用已有的视图对象。
     * parent 参数用来表示返回视图依附的父视图。
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Headers use their own layout and holder, reused through the convertView tag.
        GroupViewHolder groupHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.pkrecord_list_group_layout, null);
            groupHolder = new GroupViewHolder();
            groupHolder.groupName = (TextView) convertView.findViewById(R.id.group_name);
            groupHolder.onlineCount = (TextView) convertView.findViewById(R.id.online_count);
            groupHolder.groupIndicator = (ImageView) convertView.findViewById(R.id.group_indicator);
            convertView.setTag(groupHolder);
        } else
            groupHolder = (GroupViewHolder) convertView.getTag();

        PKRecordListType groupType = getListType(groupPosition);
        groupHolder.groupName.setText(PKRecordListType.getTypeName(this.context, groupType));
        // Shows getChildrenCount, which includes the sentinel row, so 3 records display as "4".
        groupHolder.onlineCount.setText("" + this.getChildrenCount(groupPosition));
        if (isExpanded)
            groupHolder.groupIndicator.setImageResource(R.mipmap.qb_down);
        else
            groupHolder.groupIndicator.setImageResource(R.mipmap.qb_right);
        return convertView;
    }

    /**
     * State of the pinned group header at the given position, as used by {@link PinnedExpandedListView}.
     */
    @Override
    public int getPinnedGroupState(int groupPosition, int childPosition) {
        // A negative position means no group is at the top, and -1 tells the pinned list view to
        // draw no header.
        if (groupPosition < 0)
            return -1;

        int count = getChildrenCount(groupPosition);
        // On the last child (the sentinel when present) the header is pushed up by the next group.
        // childPosition -1 is the group row itself, and its header is hidden only when that group
        // is collapsed.
        if (childPosition == count - 1)
            return PINNED_HEADER_PUSHED_UP;
        else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition))
            return PINNED_HEADER_GONE;
        else
            return PINNED_HEADER_VISIBLE;
    }

    /**
     * Fills the floating header with the same name and count text as getGroupView; alpha and y are
     * not used here.
     */
    @Override
    public void configurePinnedHeader(View v, int groupPosition, int alpha, int y) {
        ((TextView) v.findViewById(R.id.group_name)).setText(PKRecordListType.getTypeName(this.context, getListType(groupPosition)));
        ((TextView) v.findViewById(R.id.online_count)).setText("" + this.getChildrenCount(groupPosition));
    }

    @Override
    public void setPinnedOffset(int groupPosition, int offset) {
        // Stored per group position, so offsets refer to the previous group layout after groups
        // are added or removed.
        pinnedOffsets.put(groupPosition, offset);
    }

    @Override
    public int getPinnedOffset(int groupPosition) {
        return pinnedOffsets.containsKey(groupPosition) ? pinnedOffsets.get(groupPosition) : 0;
    }

    @Override
    public boolean isEmpty() {
        // A list that holds only its sentinel counts as content, so the adapter is not empty in
        // that case.
        if (this.listTypes == null || this.listTypes.isEmpty())
            return true;
        if (this.recordsByType == null || this.recordsByType.isEmpty())
            return true;

        for (List<PKRecord> records : this.recordsByType.values()) {
            if (!records.isEmpty())
                return false;
        }
        return true;
    }

    /**
     * Caches the row's child views in the view tag, so recycled rows skip findViewById.
     */
    class ItemViewHolder {
        private ImageView userIcon;
        private TextView userName;
        private TextView startTime;
        private ImageView actionIcon;
        private ImageView newIcon;
        private Button operateButton;
    }

    class GroupViewHolder {
        TextView groupName;
        ImageView groupIndicator;
        TextView onlineCount;
    }

    class MoreViewHolder {
        private TextView moreButton;
        private ProgressBar loadingProgress;
    }

    /**
     * Unread records first, "more" placeholders last; incoming records at step 4 before the others,
     * then newest update first.
     */
    protected Comparator<PKRecord> recordComparator = new Comparator() {
        @Override
        public int compare(Object record1, Object record2) {
            return compareRecords((PKRecord) record1, (PKRecord) record2);
        }

        // Reads unread state from the database for both records on every comparison, so a sort of
        // n records makes on the order of n log n lookups.
        public int compareRecords(PKRecord record1, PKRecord record2) {
            int i = -1;
            boolean isUnread1 = pushMsgDao.isUnRead(NotificationType.PK, record1.getPk_id());
            boolean isUnread2 = pushMsgDao.isUnRead(NotificationType.PK, record2.getPk_id());
            if (isUnread1 && !isUnread2)
                return i;
            if (!isUnread1 && isUnread2)
                return 1;
            // Sentinels sort after every read record, which keeps the "more" row at the end;
            // unread state is checked first, so only an unread record ranks above a sentinel by
            // the earlier checks.
            if (record1.getPk_id() == -100 || record1.getPk_id() == -101 || record1.getPk_id() == -102)
                return 1;
            if (record2.getPk_id() == -100 || record2.getPk_id() == -101 || record2.getPk_id() == -102)
                return i;
            // Within the incoming list, records at step 4 come before the others; for example two
            // incoming records at steps 4 and 2 order as step 4 first, whatever their update
            // times.
            long currentUid = UserInfoCache.getInstance().getUserId();
            PKRecordListType listType1 = PKRecordListType.getListType(record1, currentUid);
            PKRecordListType listType2 = PKRecordListType.getListType(record2, currentUid);
            if((listType1.type == listType2.type) && listType1.equals(PKRecordListType.INCOME_LIST_TYPE)){
                if((record1.getCurr_step() == 4) && (record2.getCurr_step() != 4))
                    return i;
                if((record1.getCurr_step() != 4) && (record2.getCurr_step() == 4))
                    return 1;
            }
            // The last key is update_time descending, so with update times 200 and 100 the record
            // with 200 comes first and 0 is returned only for equal times.
            if (record1.getUpdate_time() == record2.getUpdate_time())
                i = 0;
            else if (record1.getUpdate_time() > record2.getUpdate_time())
                i = -1;
            else
                i = 1;

            return i;
        }
    };

    /**
     * Orders groups by the numeric type field ascending, which fixes where each group appears.
     */
    protected Comparator<PKRecordListType> typeComparator = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            return compareTypes((PKRecordListType) o1, (PKRecordListType) o2);
        }

        public int compareTypes(PKRecordListType p1, PKRecordListType p2) {
            return p1.type == p2.type ? 0 : p1.type < p2.type ? -1 : 1;
        }
    };

    /**
     * Refreshes an existing list entry in place from a newer copy, so the list keeps its object
     * identity; it does nothing unless pk_id and pk_type both match.
     */
    private void copyRecordFields(PKRecord dest, PKRecord rec) {
        if (dest == null || rec == null)
            return;
        if (dest.getPk_id() != rec.getPk_id() || dest.getPk_type() != rec.getPk_type())
            return;

        dest.setFrom_uid(rec.getFrom_uid());
        dest.setFrom_nickname(rec.getFrom_nickname());
        dest.setFrom_pic(rec.getFrom_pic());

        dest.setTo_uid(rec.getTo_uid());
        dest.setTo_nickname(rec.getTo_nickname());
        dest.setTo_pic(rec.getTo_pic());

        dest.setProj_desc(rec.getProj_desc());
        dest.setProj_id(rec.getProj_id());
        dest.setProj_type(rec.getProj_type());
        dest.setProj_name(rec.getProj_name());
        dest.setProj_param(rec.getProj_param());

        dest.setFrom_score(rec.getFrom_score());
        dest.setTo_score(rec.getTo_score());

        dest.setFinal_res(rec.getFinal_res());
        dest.setRes_note(rec.getRes_note());
        dest.setCurr_step(rec.getCurr_step());

        dest.setCourse_id(rec.getCourse_id());

        dest.setStart_time(rec.getStart_time());
        dest.setUpdate_time(rec.getUpdate_time());
        dest.setPoke_time(rec.getPoke_time());

        dest.setReviewed(rec.getReviewed());

        dest.setActivity_id(rec.getActivity_id());
    }

    /**
     * With bAdd true it inserts or updates rec in the type's list and adds the sentinel; with bAdd
     * false it removes rec from that list. distributeRecord calls it once per type, so a record
     * whose state changed moves from its old group to its new one.
     */
    private void updateRecordList(PKRecordListType type, PKRecord rec, boolean bAdd) {
        if (type == null || rec == null)
            return;

        // A removal from a missing or empty map or list returns early, before any group
        // bookkeeping below runs.
        if (bAdd && this.recordsByType == null)
            this.recordsByType = new HashMap<PKRecordListType, List<PKRecord>>();
        else if (!bAdd && (this.recordsByType == null || this.recordsByType.isEmpty()))
            return;

        List<PKRecord> recordList = this.recordsByType.get(type);
        if (bAdd && recordList == null) {
            recordList = new ArrayList<PKRecord>();
            this.recordsByType.put(type, recordList);
        } else if (!bAdd && (recordList == null || recordList.isEmpty()))
            return;

        // Matching is by pk_id, so a record already present is updated rather than added twice.
        PKRecord oldRec = findRecordById(recordList, rec.getPk_id());
        PKRecord moreRecord = findRecordById(recordList, getSentinelId(type));

        if (bAdd) {
            // The fields are copied only when equals reports a difference; the stored object keeps
            // its place in the list.
            if (oldRec != null && !oldRec.equals(rec)) {
                copyRecordFields(oldRec, rec);
            }

            if (oldRec == null)
                recordList.add(rec);
            // A sentinel is added the first time a list gets a record, so each non-empty list has
            // exactly one "more" row.
            if (moreRecord == null && recordList.size() > 0)
                recordList.add(createSentinel(type));

            // Sorting after every add keeps sentinels last and makes getLastRecord return the
            // paging cursor record.
            Collections.sort(recordList, this.recordComparator);
        } else {
            if (oldRec != null)
                recordList.remove(oldRec);
            // remove the 'more' record if no normal record is left
            if (recordList.size() < 2 && moreRecord != null)
                recordList.remove(moreRecord);
        }

        // A new group enters listTypes only on add, and the sort keeps group positions in type
        // order.
        if (bAdd && !listTypes.contains(type)) {
            this.listTypes.add(type);
            Collections.sort(this.listTypes, this.typeComparator);
        }

        // Emptied groups disappear except the income group, which stays so that one header is left
        // when all lists are empty.
        if (recordList.isEmpty() && !type.equals(PKRecordListType.INCOME_LIST_TYPE)) {
            this.listTypes.remove(type);
            Collections.sort(this.listTypes, this.typeComparator);
        }

        // When another group exists, an empty income group is removed, so the income header only
        // stays alone when nothing else is shown.
        if (listTypes.size() > 1) {
            List<PKRecord> incomeList = this.recordsByType.get(PKRecordListType.INCOME_LIST_TYPE);
            if (incomeList == null || incomeList.isEmpty()) {
                this.listTypes.remove(PKRecordListType.INCOME_LIST_TYPE);
                Collections.sort(this.listTypes, this.typeComparator);
            }
        }
    }

    /**
     * Linear scan returning the first record with a matching pk_id, or null for a null list or no
     * match.
     */
    private PKRecord findRecordById(List<PKRecord> recList, int id) {
        if (recList != null) {
            for (PKRecord record : recList) {
                if (record.getPk_id() == id)
                    return record;
            }
        }
        return null;
    }

    /**
     * Routes the record and refreshes at once; use addRecords for a batch so the view refreshes
     * once.
     */
    public void addRecord(PKRecord rec) {
        distributeRecord(rec);
        notifyDataSetChanged();
    }

    /**
     * A null or empty batch returns without a refresh; otherwise all records are routed before the
     * single notifyDataSetChanged.
     */
    public void addRecords(List<PKRecord> records) {
        if (records == null || records.isEmpty())
            return;

        Iterator<PKRecord> iterator = records.iterator();
        while (iterator.hasNext()) {
            distributeRecord(iterator.next());
        }
        notifyDataSetChanged();
    }

    /**
     * Merges the batch first, then drops old entries of the group that the batch does not contain,
     * so the group ends up matching the server page. An empty batch returns before any pruning, so
     * old entries stay.
     */
    public void replaceRecords(List<PKRecord> records, PKRecordListType type, int lastId) {
        if (records == null || records.isEmpty())
            return;
        addRecords(records);

        // finished records loaded from the start are shown in the income group
        PKRecordListType groupType = type;
        // Finished records loaded from the start (lastId 0) are pruned against the income group,
        // and only its step-4 entries are pruned. A refresh of the income list prunes only the
        // non-step-4 entries, so the two loads never remove each other's records.
        if (type == PKRecordListType.FINISH_LIST_TYPE && lastId == 0)
            groupType = PKRecordListType.INCOME_LIST_TYPE;

        // Pruning edits the list through its iterator and does not touch listTypes or the
        // sentinel, so a group emptied here keeps its header and its "more" row until
        // updateRecordList runs for it again.
        List<PKRecord> oldRecords = this.recordsByType.get(groupType);
        if (oldRecords == null || oldRecords.isEmpty())
            return;

        Iterator<PKRecord> iterator = oldRecords.iterator();
        while (iterator.hasNext()) {
            PKRecord record = iterator.next();
            if (isSentinel(record)) continue;
            // Sentinels are skipped above, so the "more" row survives any pruning.
            if (type == PKRecordListType.FINISH_LIST_TYPE && lastId == 0) {
                if (record.getCurr_step() == 4 && findRecordById(records, record.getPk_id()) == null) {
                    iterator.remove();
                }
            } else if (type == PKRecordListType.INCOME_LIST_TYPE) {
                if (record.getCurr_step() != 4 && findRecordById(records, record.getPk_id()) == null) {
                    iterator.remove();
                }
            } else if (findRecordById(records, record.getPk_id()) == null) {
                iterator.remove();
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Id of the placeholder "more" record of the given list type.
     */
    private int getSentinelId(PKRecordListType type) {
        // Each type has its own id so isSentinel and findRecordById can tell the three "more" rows
        // apart; any other type gets 0.
        int pk_id = 0;

        switch (type) {
            case INCOME_LIST_TYPE:
                pk_id = -100;
                break;
            case FINISH_LIST_TYPE:
                pk_id = -102;
                break;
            case OUTGOING_LIST_TYPE:
                pk_id = -101;
                break;
        }
        return pk_id;
    }

    /**
     * Apart from pk_id, the sentinel keeps the default field values of a new PKRecord, which
     * getChildView does not read for type 2 rows.
     */
    private PKRecord createSentinel(PKRecordListType type) {
        PKRecord rec = new PKRecord();
        rec.setPk_id(getSentinelId(type));
        return rec;
    }

    /**
     * Exactly one of the three flags is set, so the following calls add rec to its own list and
     * remove it from the other two. A type outside these three returns before any list changes.
     */
    public void distributeRecord(PKRecord rec) {
        boolean addToInCome = false;
        boolean addToOutgoing = false;
        boolean addToFinish = false;

        long myUid = UserInfoCache.getInstance().getUserId();
        PKRecordListType type = PKRecordListType.getListType(rec, myUid);

        switch (type) {
            case INCOME_LIST_TYPE:
                addToInCome = true;
                break;
            case OUTGOING_LIST_TYPE:
                addToOutgoing = true;
                break;
            case FINISH_LIST_TYPE:
                addToFinish = true;
                break;
            default:
                return;
        }

        // The call order fixes the group bookkeeping: the income group's presence is checked again
        // after each call.
        updateRecordList(PKRecordListType.INCOME_LIST_TYPE, rec, addToInCome);
        updateRecordList(PKRecordListType.OUTGOING_LIST_TYPE, rec, addToOutgoing);
        updateRecordList(PKRecordListType.FINISH_LIST_TYPE, rec, addToFinish);
    }

    /**
     * Pokes the opponent of an outgoing record unless the last poke was too recent, otherwise
     * sends a PokeRequest and reports the outcome in a toast.
     */
    private void poke(final PKRecord rec) {
        int pk_id = rec.getPk_id();
        // Seconds since the epoch, the same unit as poke_time; the int cast is what the request
        // and setPoke_time take.
        final int now = (int) (System.currentTimeMillis() / 1000);
        // at most one poke per 21600 seconds (6 hours)
        if ((now - rec.getPoke_time()) / 21600 == 0)
            Toast.makeText(context.getApplicationContext(), R.string.has_poked, Toast.LENGTH_SHORT).show();
        else {
            PokeRequest request = new PokeRequest(pk_id, now, new Response.Listener() {
                @Override
                public void onResponse(Object o) {
                    handlePokeResponse((PokeResponse) o);
                }

                public void handlePokeResponse(PokeResponse response) {
                    // OPER_NOTALLOW is treated like success, and both store the new poke time
                    // locally, so the next tap within the waiting time is refused without a
                    // request.
                    if (response.getErrCode() == ErrCode.OK.Code() || response.getErrCode() == ErrCode.OPER_NOTALLOW.Code()) {
                        rec.setPoke_time(now);
                        Toast.makeText(context.getApplicationContext(), R.string.poke_success, Toast.LENGTH_SHORT).show();
                    } else if (response.getErrCode() == ErrCode.FREQUENCY_LIMIT.Code()) {
                        Toast.makeText(context.getApplicationContext(), R.string.has_poked, Toast.LENGTH_SHORT).show();
                    } else {
                        ErrCode code = ErrCode.getErrCode(response.getErrCode());
                        Toast.makeText(context.getApplicationContext(), code.Msg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A network failure opens a dialog whose positive button runs poke again with
                    // the same record, including the waiting-time check.
                    new MaterialDialogManager.Builder(context)
                            .setFailureText(context.getString(R.string.start_failure))
                            .setPositiveCallback(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                    poke(rec);
                                }
                            }).build().showResult();
                }
            });
            VolleyRequestManager.addRequest(request);
        }
    }

    /**
     * Sends a random-PK request for a lost finished record and, on success, turns the local record
     * into a new outgoing challenge.
     */
    private void pkAgain(final PKRecord rec) {
        int pk_id = rec.getPk_id();
        final int now = (int) (System.currentTimeMillis() / 1000);
        long activityId = rec.getActivity_id();
        // The request carries the current time in seconds, the record's activity id and its pk id.
        StartRandomPKRequest request = new StartRandomPKRequest(now, activityId, pk_id, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handlePkAgainResponse((StartPKResponse) o);
            }

            public void handlePkAgainResponse(StartPKResponse response) {
                // Only error code 0 counts as success; every other code goes to the retry dialog.
                if (response.getErrCode() == 0) {
                    Toast.makeText(context.getApplicationContext(), R.string.pk_again_success, Toast.LENGTH_SHORT).show();
                    rec.setRevenge(1);
                    rec.setCurr_step(1);
                    rec.setFinal_res(0);
                    rec.setRes_note(0);

                    rec.setFrom_score(0);
                    rec.setTo_score(0);
                    rec.setStart_time((int) (System.currentTimeMillis() / 1000));
                    // When the user was the challenged side, the two sides are swapped so the user
                    // becomes from_uid, with name and portrait taken from UserInfoCache.
                    if (rec.getFrom_uid() != UserInfoCache.getInstance().getUserId()) {
                        rec.setTo_uid(rec.getFrom_uid());
                        rec.setTo_nickname(rec.getFrom_nickname());
                        rec.setTo_pic(rec.getFrom_pic());
                        rec.setFrom_uid(UserInfoCache.getInstance().getUserId());
                        rec.setFrom_nickname(UserInfoCache.getInstance().getUserName());
                        rec.setFrom_pic(UserInfoCache.getInstance().getPortrait());
                    }
                    // addRecord redistributes the changed record by its new state, which removes
                    // it from the group it was shown in.
                    addRecord(rec);
                } else
                    showPkAgainFailure(rec);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showPkAgainFailure(rec);
            }
        });
        VolleyRequestManager.addRequest(request);
    }

    /**
     * The positive button repeats pkAgain with the same record.
     */
    private void showPkAgainFailure(final PKRecord rec) {
        new MaterialDialogManager.Builder(context)
                .setFailureText(context.getString(R.string.pk_again_failure))
                .setPositiveCallback(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        pkAgain(rec);
                    }
                }).build().showResult();
    }

    /**
     * Requests one page of listType records older than the given update time; the response is
     * merged through addRecords and updates the matching hasMore flag.
     */
    private void loadRecordList(final PKRecordListType listType, int pk_id, int updateTime, final int pageSize, final int finishFlag) {
        GetPkRecordListRequest request = new GetPkRecordListRequest(listType, pk_id, updateTime, pageSize, finishFlag,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        handleRecordListResponse((PkRecordListResponse) o);
                    }

                    public void handleRecordListResponse(PkRecordListResponse response) {
                        // This is the same list object that addRecords changes, so comparing its
                        // size before and after shows how many rows the page added.
                        List<PKRecord> oldRecords = recordsByType.get(listType);
                        int oldCount = oldRecords == null ? 0 : oldRecords.size();
                        List<PKRecord> newRecords = response.getRecords();
                        addRecords(newRecords);
                        int newCount = (oldRecords == null ? 0 : oldRecords.size());
                        // For example, with pageSize 5, a page of 3 records, or a page of 5
                        // records already present, marks the list as exhausted. If the type had no
                        // list before the request, both counts stay 0 and the list is marked
                        // exhausted as well.
                        if (newRecords == null || newRecords.size() < pageSize || oldCount == newCount) {
                            switch (listType) {
                                case INCOME_LIST_TYPE:
                                    hasMoreIncome = false;
                                    break;
                                case OUTGOING_LIST_TYPE:
                                    hasMoreOutgoing = false;
                                    break;
                                case FINISH_LIST_TYPE:
                                    if (finishFlag == 1)
                                        hasMoreRevenge = false;
                                    else
                                        hasMoreFinish = false;
                                    break;
                            }
                        } else {
                            switch (listType) {
                                case INCOME_LIST_TYPE:
                                    hasMoreIncome = true;
                                    break;
                                case OUTGOING_LIST_TYPE:
                                    hasMoreOutgoing = true;
                                    break;
                                case FINISH_LIST_TYPE:
                                    if (finishFlag == 1)
                                        hasMoreRevenge = true;
                                    else
                                        hasMoreFinish = true;
                                    break;

                            }
                        }
                        notifyDataSetChanged();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On failure only a log line is written; the sentinel keeps reviewed 1, so
                        // the spinner stays until the next notifyDataSetChanged.
                        Log.e("PKListAdapter", volleyError.toString());
                    }
                });
        VolleyRequestManager.addRequest(request);
    }

    /**
     * Whether the record is a placeholder "more" record (pk_id -100, -101 or -102).
     */
    private boolean isSentinel(PKRecord rec) {
        // A null record is not a sentinel.
        return rec != null && (rec.getPk_id() == -100 || rec.getPk_id() == -101 || rec.getPk_id() == -102);
    }

    /**
     * Since sorting puts the sentinel last and newer records first, this is normally the oldest
     * shown record, whose update_time is the paging cursor. It returns null when the list holds
     * only the sentinel or is missing.
     */
    private PKRecord getLastRecord(PKRecordListType type) {
        PKRecord record = null;
        List<PKRecord> records = this.recordsByType.get(type);
        if (records != null && !records.isEmpty()) {
            record = records.get(records.size() - 1);
            if (isSentinel(record))
                record = records.size() == 1 ? null : records.get(records.size() - 2);
        }
        return record;
    }

    /**
     * Among incoming records with a positive final_res, returns the one with the smallest
     * update_time, or null when none exists; the first such record wins ties.
     */
    private PKRecord findLatestIncomeRecord() {
        PKRecord record = null;
        List<PKRecord> records = this.recordsByType.get(PKRecordListType.INCOME_LIST_TYPE);
        if (records != null && !records.isEmpty()) {
            for (PKRecord tempRecord : records) {
                if (tempRecord.getFinal_res() > 0 && (record == null || tempRecord.getUpdate_time() < record.getUpdate_time()))
                    record = tempRecord;
            }
        }
        return record;
    }

    /**
     * Safe against the map not existing yet, unlike getLastRecord, because notifyDataSetChanged
     * calls it through clearReviewedFlags before any record may have been added.
     */
    public PKRecord getSentinelRecord(PKRecordListType type) {
        if (recordsByType == null) return null;
        List<PKRecord> records = recordsByType.get(type);
        if (records == null || records.isEmpty())
            return null;
        int pk_id = getSentinelId(type);
        for (PKRecord record : records) {
            if (record.getPk_id() == pk_id)
                return record;
        }
        return null;
    }

    /**
     * Sets reviewed back to 0 on every sentinel that exists, so the next draw shows "more" buttons
     * instead of spinners; missing sentinels are skipped.
     */
    private void clearReviewedFlags() {
        PKRecord rec = getSentinelRecord(PKRecordListType.INCOME_LIST_TYPE);
        if (rec != null)
            rec.setReviewed(0);
        rec = getSentinelRecord(PKRecordListType.OUTGOING_LIST_TYPE);
        if (rec != null)
            rec.setReviewed(0);
        rec = getSentinelRecord(PKRecordListType.FINISH_LIST_TYPE);
        if (rec != null)
            rec.setReviewed(0);
    }
}
