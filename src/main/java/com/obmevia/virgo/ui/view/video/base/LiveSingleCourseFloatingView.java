/*
 * A floating course card whose middle section folds and unfolds horizontally when the card is
 * tapped, and which can slide itself off to the left. The click handler reads the section's
 * visibility to choose between expand and collapse, and the two animations keep that visibility in
 * step: expand sets it VISIBLE as it starts, and collapse sets it GONE when it ends. The course
 * name and join button are hidden while either animation runs and shown again only after expand
 * finishes.
 */
package com.obmevia.virgo.ui.view.video.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;

import app.ui.adapter.CountDownTimer2;

public class LiveSingleCourseFloatingView extends RelativeLayout {
    private Context mContext;
    private TextView mTimerView;
    private TextView mCourseNameView;
    private View mCollapsibleView;
    private CountDownTimer2 mMoveITCountDownTimer;
    private TextView mJoinView;
    private ImageView mImageIcon;

    public LiveSingleCourseFloatingView(Context context) {
        this(context, null);
    }

    public LiveSingleCourseFloatingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveSingleCourseFloatingView(Context context, AttributeSet attrs,
                                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initViews();
    }

    /**
     * Slides the whole card out, not just the collapsible section.
     */
    public void hide() {
        hideView(this);
    }

    /**
     * Sets the section VISIBLE before scaling X from 0 to 1 around its left edge over 200 ms,
     * because a finished collapse leaves it GONE. The name and join text appear only after the
     * growth ends.
     */
    public void expand() {
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(200);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mCollapsibleView.setVisibility(VISIBLE);

                mCourseNameView.setVisibility(INVISIBLE);
                mJoinView.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mCourseNameView.setVisibility(VISIBLE);
                mJoinView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mCollapsibleView.startAnimation(anim);
    }

    /**
     * Shrinks X to 0 toward the left edge over 200 ms. The section is set GONE only when the
     * animation ends, and that state is what later taps test.
     */
    public void collapse() {
        ScaleAnimation anim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(200);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mCourseNameView.setVisibility(INVISIBLE);
                mJoinView.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mCollapsibleView.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mCollapsibleView.startAnimation(anim);
    }

    private void initViews() {
        LayoutInflater.from(mContext).inflate(R.layout.live_single_course_floating_view, this);
        mImageIcon = (ImageView) findViewById(R.id.img_action);
        mTimerView = (TextView) findViewById(R.id.timer);
        mCourseNameView = (TextView) findViewById(R.id.course_name);

        mCollapsibleView = findViewById(R.id.collapsible_view);
        mJoinView = (TextView) findViewById(R.id.join_btn);

        // The whole card is the tap target, not only the collapsible section.
        setOnClickListener(floatingViewOnClickListener);
    }

    OnClickListener floatingViewOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // VISIBLE means expanded; GONE, set at the end of collapse, means folded.
            if (mCollapsibleView.getVisibility() == VISIBLE) {
                collapse();
            } else {
                expand();
            }
        }
    };

    /**
     * Moves the view left by its own width (-1.0 relative to itself) over 500 ms. fillAfter keeps
     * it off-screen until the end handler sets it GONE, after which it takes no space in the
     * layout.
     */
    private void hideView(final View view) {
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(500);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(anim);
    }
}
