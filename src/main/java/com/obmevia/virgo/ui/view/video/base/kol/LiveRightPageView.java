/*
 * Builds a right-side panel that slides in and out horizontally and shows a vertical ranking list
 * backed by ExerciseRankingAdapter. The constructor inflates live_right_page_view and builds the
 * adapter and a vertical LinearLayoutManager. initViews then attaches both to the event_rank
 * RecyclerView and makes the img_hide image call hide. show slides the panel in from the right,
 * and hide slides it out and reports the start and end through an optional HideListener.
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

import app.ui.adapter.ExerciseRankingAdapter;
import app.ui.adapter.HideListener;

public class LiveRightPageView extends RelativeLayout {

    private Context mContext;
    private RecyclerView.LayoutManager mLayoutManager;
    private ExerciseRankingAdapter mLiveEventStudentAdapter;

    private RecyclerView mEventRankView;

    private ImageView mHideImageView;


    /**
     * Optional; hide null-checks it before each call.
     */
    public HideListener mOnPageHideListener;

    public HideListener getOnPageHideListener() {
        return mOnPageHideListener;
    }

    public void setOnPageHideListener(HideListener onPageHideListener) {
        mOnPageHideListener = onPageHideListener;
    }

    public LiveRightPageView(Context context) {
        this(context, null);
    }

    public LiveRightPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveRightPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        LayoutInflater.from(mContext).inflate(R.layout.live_right_page_view, this);

        // Adapter and layout manager are created before initViews because it attaches both to the
        // RecyclerView.
        mLiveEventStudentAdapter = new ExerciseRankingAdapter(mContext);
        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);

        initViews();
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



    // 利用插值器实现出现和隐藏的加速、减速效果
    public void show() {
        Log.e("LiveRightPageView", "showRight");
        // Starts one own width to the right (1.0) and ends at the resting place (0.0) over 300 ms;
        // fill-after holds the final transform.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(300);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible when the slide starts, so a panel left INVISIBLE by hide is drawn
                // while it moves in.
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
        Log.e("LiveRightPageView", "hide Right");
        // Mirror of show: from the resting place out to one own width to the right.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(300);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Kept visible while sliding out, then the listener learns that hiding began.
                setVisibility(View.VISIBLE);
                if (mOnPageHideListener != null) {
                    mOnPageHideListener.onStartHide();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // INVISIBLE, not GONE, so the panel keeps its layout space; without fill-after the
                // transform is dropped at the end, and hiding the view keeps it from reappearing
                // in place.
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
}
