/*
 * Header for a live room that shows the host's avatar and name, a total audience number, and a
 * horizontal list of audience portraits fetched in pages from the server. initRoom must run before
 * show, because every request uses the room id it stores. While shown, a countdown timer's ticks
 * reload the list from offset 0, which replaces its contents. Scrolling pauses that timer;
 * stopping at the end of the list appends the next page, and stopping at the start resumes the
 * timer. The view and its adapter share one list object, so response handling edits it in place
 * and then notifies the adapter.
 */
package com.obmevia.virgo.ui.view.video.base.audience;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.live.LiveRoom;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.live.GetUserListRequest;
import com.obmevia.virgo.net.live.GetUserListResponse;
import com.obmevia.virgo.ui.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import app.ui.adapter.CountDownTimer2;

public class KolLiveHeaderView extends RelativeLayout {
    private TextView mKolNameView;
    private CircleImageView mKolPortraitView;
    private TextView mTotalAudienceNumView;
    private String mRoomId;

    private RecyclerView mAudienceListView;
    private AudienceAdapter mAudienceAdapter;
    private List<GetUserListResponse.LiveUserInfo> mUserList;
    private LinearLayoutManager mLayoutManager;

    private int INTERVAL = 5000;
    private CountDownTimer2 mMoveITCountDownTimer;

    /**
     * Last visible adapter position from the latest onScrolled, read when scrolling comes to rest.
     */
    private int mLastVisiableItem;

    private Context mContext;


    public KolLiveHeaderView(Context context) {
        this(context, null);
    }

    public KolLiveHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KolLiveHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        mUserList = new ArrayList<GetUserListResponse.LiveUserInfo>();
        // Each tick calls getNew, so while the timer runs the list is reloaded from the start;
        // onFinish does nothing.
        mMoveITCountDownTimer = new CountDownTimer2(Integer.MAX_VALUE, INTERVAL) {

            @Override
            public void onTick(long millisUntilFinished) {
                getNew();
            }

            @Override
            public void onFinish() {

            }
        };
        initViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the refresh so ticks no longer send requests or touch the views once the view
        // leaves the window.
        mMoveITCountDownTimer.cancel();
        super.onDetachedFromWindow();
    }

    public void initRoom(LiveRoom liveRoom) {
        String url = liveRoom.getHostAvatar();
        // A null avatar or name leaves the previous image or text in place.
        if (url != null) {
            Glide.with(mContext).load(url).into(mKolPortraitView);
        }

        String kolName = liveRoom.getHostName();
        if (kolName != null) {
            mKolNameView.setText(kolName);
        }

        // Stored for loadUsers; any request made before this runs carries a null room id.
        mRoomId = liveRoom.getRoomId();
    }

    public void setTotalAudienceNum(int num) {
        mTotalAudienceNumView.setText(num + "");
    }

    public void show() {
        setVisibility(VISIBLE);
        mMoveITCountDownTimer.start();
    }

    public void hide() {
        // INVISIBLE keeps the header's layout space, and cancelling the timer stops the periodic
        // reloads.
        setVisibility(INVISIBLE);
        mMoveITCountDownTimer.cancel();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.live_kol_header_view, this);
        mKolNameView = (TextView) view.findViewById(R.id.kol_name);
        mKolPortraitView = (CircleImageView) view.findViewById(R.id.kol_owner_portrait);
        mTotalAudienceNumView = (TextView) view.findViewById(R.id.audience_num);
        mAudienceListView = (RecyclerView) view.findViewById(R.id.audience_list);
        mAudienceAdapter = new AudienceAdapter(mContext, mUserList);
        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mAudienceListView.setLayoutManager(mLayoutManager);
        mAudienceListView.setAdapter(mAudienceAdapter);
        mAudienceListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mLastVisiableItem = mLayoutManager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 0 is RecyclerView.SCROLL_STATE_IDLE. When scrolling settles with the last item
                // visible, the next page loads: 10 items with index 9 visible requests offset 10.
                // Being back at the first item restarts the refresh. Dragging or settling cancels
                // it, so a reload from offset 0 cannot clear the list under the user; stopping
                // mid-list leaves the refresh off until the start is reached again.
                if(newState == 0) {
                    if (mLastVisiableItem + 1 == mAudienceAdapter.getItemCount()) {
                        getMore();
                    }
                    if (mLayoutManager.findFirstVisibleItemPosition() == 0) {
                        mMoveITCountDownTimer.start();
                    }
                } else {
                    mMoveITCountDownTimer.cancel();
                }
            }
        });

    }

    private void getNew() {
        long offset = 0;
        loadUsers(offset);
    }

    private void getMore() {
        // The next page starts after the items already held; an empty list gives offset 0, which
        // makes the response replace the list rather than append to it.
        long offset = mUserList.size();
        if (offset == 0) {
            offset = 0;
        }
        loadUsers(offset);
    }

    private void loadUsers(final long offset) {
        // offset is final so the anonymous listener can read it when the response arrives and
        // choose between replacing and appending.
        GetUserListRequest request = new GetUserListRequest(mRoomId, offset, 10, new Response.Listener<GetUserListResponse>() {

            @Override
            public void onResponse(GetUserListResponse response) {
               handleResponse(response);
            }

            public void handleResponse(GetUserListResponse response) {
                // Only an OK code with a non-null list changes the data; other codes, and errors
                // sent to the empty error listener, leave the current list on screen.
                if (response.getErrCode() == ErrCode.OK.Code()) {
                    List<GetUserListResponse.LiveUserInfo> userList = response.getUserList();
                    if (userList != null) {
                        if (offset == 0 ) {
                            // Offset 0 means a fresh first page, so old entries are dropped before
                            // the new ones are added.
                            mUserList.clear();
                        }
                        mUserList.addAll(userList);
                        // The adapter holds this same list object, so it sees the change once
                        // notified.
                        mAudienceAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // The request is only queued here; the listener above runs later, when the response
        // arrives.
        VolleyRequestManager.addRequest(request);
    }

    /**
     * Inner class that reads the list it was given directly, so every edit to that list needs a
     * notify call before RecyclerView shows it.
     */
    public class AudienceAdapter extends RecyclerView.Adapter {
        private List<GetUserListResponse.LiveUserInfo> userList;
        private Context context;

        public AudienceAdapter(Context context, List<GetUserListResponse.LiveUserInfo> userList) {
            this.context = context;
            this.userList = userList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
           return inflateItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates AudienceViewHolder
            // instances.
            bindItem((AudienceViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return userList == null ? 0 : userList.size();
        }

        public AudienceViewHolder inflateItemView(ViewGroup parent, int viewType) {
            return new AudienceViewHolder(LayoutInflater.from(context).inflate(R.layout.live_audience_item_layout, parent, false));
        }
        public void bindItem(AudienceViewHolder holder, int postion) {
            GetUserListResponse.LiveUserInfo user = userList.get(postion);
            if (user.getPortraits() != null && !user.getPortraits().isEmpty()) {
                Glide.with(context).load(user.getPortraits()).into(holder.portraitView);
            } else {
                // Clearing first cancels any Glide load still pending for this recycled holder, so
                // that load cannot later overwrite the default image.
                Glide.clear(holder.portraitView);
                holder.portraitView.setImageResource(R.drawable.default_profile);
            }
        }

        class AudienceViewHolder extends RecyclerView.ViewHolder {
            private CircleImageView portraitView;

            public AudienceViewHolder(View itemView) {
                super(itemView);
                portraitView = (CircleImageView) itemView.findViewById(R.id.portrait);
            }
        }
    }

}
