/*
 * Entry panel for a plan that lists the users who finished it. initData stores the plan id and
 * sends a request through the shared Volley queue. A reply with users fills a horizontal list and
 * a people-count caption; a reply without users switches to an empty state with an icon and text.
 * Tapping the detail button opens the feed list activity for the stored plan id, so until initData
 * runs the id sent is 0. Failed requests and replies whose code is not OK leave the views as the
 * layout made them.
 */
package com.obmevia.virgo.ui.view.training;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.training.GetOnGoingUserRequest;
import com.obmevia.virgo.net.training.OnGoingUserResponse;
import com.obmevia.virgo.ui.activity.social.FeedListActivity;
import com.obmevia.virgosdk.utils.LangHelper;

import app.ui.adapter.AttendUserAdapter;
import com.android.volley.Response;

public class CourseCompleteManEntryView extends LinearLayout implements View.OnClickListener {
    private TextView mAttendNum;//the number of people finished
    private AttendUserAdapter mAdapter;
    private Context mContext;
    private View        mDetailBtn;
    private RecyclerView mRecyclerView;
    private TextView mEmptyView;

    private ViewGroup mTitleView;
    private ImageView mIconView;

    /**
     * Plan id kept from initData for the detail click; it stays 0 until initData runs.
     */
    private long mPlanId = 0;


    public CourseCompleteManEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    public CourseCompleteManEntryView(Context context) {
        this(context, null);
    }

    public CourseCompleteManEntryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(final Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View root = inflater.inflate(R.layout.course_complete_man_entry_view, this, true);

        mRecyclerView = (RecyclerView) root.findViewById(R.id.person_ll);
        mAttendNum = (TextView) root.findViewById(R.id.course_finish_num);
        mDetailBtn = root.findViewById(R.id.detail);

        mAdapter = new AttendUserAdapter(mContext);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // These lookups search this view, which already holds the inflated layout, so they find
        // the same children that root.findViewById would.
        mEmptyView = (TextView) findViewById(R.id.empty);
        mTitleView = (ViewGroup) findViewById(R.id.title_ll);
        mIconView  = (ImageView)findViewById(R.id.user_icon);

        mDetailBtn.setOnClickListener(this);
    }

    public void initData(long planID) {
        mPlanId = planID;
        VolleyRequestManager.addRequest(new GetOnGoingUserRequest(planID, new Response.Listener<OnGoingUserResponse>() {
            @Override
            public void onResponse(OnGoingUserResponse response) {
                handleResponse(response);
            }

            public void handleResponse(OnGoingUserResponse response) {
                // Only an OK reply changes the views; any other code leaves the panel as it was.
                if (response.getErrCode() == ErrCode.OK.Code()) {
                    if (response.getUserList() != null && !response.getUserList().isEmpty()) {
                        mTitleView.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mDetailBtn.setVisibility(View.VISIBLE);
                        mIconView.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.GONE);

                        // English puts a space and the recent string after the count, for example
                        // 12 recent; other languages append the person string directly with no
                        // space.
                        if (LangHelper.getDefaultLangType().equals(LangHelper.LANG_TYPE.EN)) {
                            mAttendNum.setText(response.getPeopleNum() + " " + mContext.getResources().getString(R.string.recent));
                        } else {
                            mAttendNum.setText(response.getPeopleNum() + mContext.getResources().getString(R.string.person));
                        }
                        mAdapter.addUsers(response.getUserList());
                    } else {
                        mTitleView.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.GONE);
                        mDetailBtn.setVisibility(View.GONE);

                        mIconView.setVisibility(View.VISIBLE);
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }));
    }

    @Override
    public void onClick(View v) {
        // The id is compared because this view is the click listener, and only the detail button
        // is registered with it.
        if (v.getId() == mDetailBtn.getId()){
            Intent intent = new Intent(mContext, FeedListActivity.class);
            // The extras carry feed type 2 and the plan id stored by the last initData call.
            intent.putExtra("feed_type", 2);
            intent.putExtra("relative_id", mPlanId);
            mContext.startActivity(intent);
        }
    }
}
