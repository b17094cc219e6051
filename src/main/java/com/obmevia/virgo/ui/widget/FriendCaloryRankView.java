/*
 * A RelativeLayout holding one circular portrait for a calorie-rank entry. update loads the
 * entry's portrait URL through Glide, or a default image, and rings the portrait when the entry is
 * the current user from UserInfoCache. reset clears the portrait and the entry. isUsed and getUser
 * report what update last bound, so a caller can fill, check and recycle these views as slots.
 */
package com.obmevia.virgo.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.rank.CaloryRank;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import com.bumptech.glide.Glide;

public class FriendCaloryRankView extends RelativeLayout {

    private Context mContext;

    private CircleImageView mPortraitView;
    private CaloryRank mUser;

    private String TAG = FriendCaloryRankView.class.getSimpleName();

    public FriendCaloryRankView(Context context) {
        this(context, null);
    }

    public FriendCaloryRankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FriendCaloryRankView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.friend_calory_rank_view_layout, this, true);
        mPortraitView = (CircleImageView) findViewById(R.id.portrait);
    }

    /**
     * A null user is ignored, leaving the previous entry and image in place. The border width is
     * set on both branches, so a view reused for another entry drops the ring it got for the
     * current user.
     */
    public void update(CaloryRank user) {
        if (user != null) {
            mPortraitView.setUserId(user.getUid());
            if (!TextUtils.isEmpty(user.getPortraits())) {
                Glide.with(mContext.getApplicationContext()).load(user.getPortraits()).into(mPortraitView);
            } else {
                mPortraitView.setImageResource(R.drawable.default_profile);
            }
            //设置本人头像边框变色
            if (user.getUid() == UserInfoCache.getInstance().getUserId()) {
                Log.e("------------------", "" + user.getPortraits());
                Log.e("------------------", "" + UserInfoCache.getInstance().getPortrait());
                mPortraitView.setBorderColor(mContext.getResources().getColor(R.color.default_main_color));
                mPortraitView.setBorderWidth(2);
            } else {
                mPortraitView.setBorderWidth(0);
            }

            mUser = user;
        }
    }


    public CaloryRank getUser() {
        return this.mUser;
    }

    /**
     * Clears the resource, the drawable and the user id (0); isUsed then returns false until
     * update gets a non-null entry.
     */
    public void reset() {
        mUser = null;
        mPortraitView.setUserId(0L);
        mPortraitView.setImageResource(0);
        mPortraitView.setImageDrawable(null);
    }

    public boolean isUsed() {
        return this.mUser != null;
    }
}
