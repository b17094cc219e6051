/*
 * Builds a left-side panel that slides in horizontally and shows a vertical ranking list through
 * ExerciseRankingAdapter. A CountDownTimer2 ticks every INTERVAL milliseconds and calls
 * getRankList on each tick. show starts that timer and hide cancels it, so polling is tied to the
 * panel being shown. Detaching from the window cancels the timer and remembers whether it was
 * running, and reattaching restarts it only in that case. hide reports the start and end of its
 * slide through an optional HideListener.
 */
package com.obmevia.virgo.ui.view.video.base.kol;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obmevia.virgo.R;

import app.ui.adapter.CountDownTimer2;
import app.ui.adapter.ExerciseRankingAdapter;
import app.ui.adapter.HideListener;

public class LiveLeftPageView extends RelativeLayout {

    private Context mContext;
    private RecyclerView.LayoutManager mLayoutManager;
    private ExerciseRankingAdapter mLiveEventStudentAdapter;

    private RecyclerView mEventRankView;
    private ImageView mHideImageView;
    private CountDownTimer2 mMoveITCountDownTimer;
    /**
     * Tick period in milliseconds for the polling timer: 5000 gives one getRankList call every
     * five seconds.
     */
    private int INTERVAL = 5000;
    /**
     * Set in onDetachedFromWindow and consumed in onAttachedToWindow; true only when the timer
     * reported running at detach.
     */
    private boolean mPollingOnDetach;

    public HideListener mOnPageHideListener;
    private String mRoomId;

    public HideListener getOnPageHideListener() {
        return mOnPageHideListener;
    }

    public void setOnPageHideListener(HideListener onPageHideListener) {
        mOnPageHideListener = onPageHideListener;
    }

    public LiveLeftPageView(Context context) {
        this(context, null);
    }

    public LiveLeftPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveLeftPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        LayoutInflater.from(mContext).inflate(R.layout.live_left_page_view, this);

        mLiveEventStudentAdapter = new ExerciseRankingAdapter(mContext);
        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);

        // The total passed is very large, so in practice the timer is stopped through cancel in
        // hide or onDetachedFromWindow; onFinish does nothing.
        mMoveITCountDownTimer = new CountDownTimer2(2147483647L, INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                getRankList();
            }

            @Override
            public void onFinish() {

            }
        };

        initViews();
    }

    public void initLiveRoom(String roomId) {
        mRoomId = roomId;

    }

    private void initViews() {
        mEventRankView = (RecyclerView) findViewById(R.id.event_rank);
        mEventRankView.setLayoutManager(mLayoutManager);
        mEventRankView.setAdapter(mLiveEventStudentAdapter);

        mHideImageView = (ImageView) findViewById(R.id.img_hide);

        mHideImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });



    }

    private void getRankList() {

    }



    // 利用插值器实现出现和隐藏的加速、减速效果
    public void show() {
        Log.e("LiveLeftPageView", "showLeft");
        // Polling starts together with the slide-in.
        mMoveITCountDownTimer.start();
        // Slides from one own width to the left (-1.0) to the resting place over 300 ms;
        // setFillAfter keeps the final transform after the animation ends.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(300);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        startAnimation(translateAnimation);
    }

    public void hide() {
        Log.e("LivePortraitShow", "showLeft");
        // Cancelled first so no further getRankList calls happen while the panel slides out or
        // stays hidden.
        mMoveITCountDownTimer.cancel();
        // From the resting place to one own width to the left; there is no fill-after, so setting
        // INVISIBLE at the end keeps the view from reappearing in place.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(300);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setVisibility(View.VISIBLE);
                if (mOnPageHideListener != null) {
                    mOnPageHideListener.onStartHide();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                setVisibility(View.INVISIBLE);
                if (mOnPageHideListener != null) {
                    mOnPageHideListener.onHidden();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        startAnimation(translateAnimation);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Polling stopped by a detach while shown goes on again.
        if (mPollingOnDetach) {
            mPollingOnDetach = false;
            mMoveITCountDownTimer.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Read before cancel so the flag reflects the state the view had while attached; a panel
        // detached while hidden is not restarted on reattach.
        mPollingOnDetach = mMoveITCountDownTimer.isRunning();
        mMoveITCountDownTimer.cancel();
        super.onDetachedFromWindow();
    }
}
