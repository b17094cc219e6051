/*
 * A full-size overlay that slides in from the right to show a course title and slides out to
 * become GONE. show(Course) stores the course and sets the title, then animates the view from one
 * parent width to the right into place. hide runs the reverse animation and is also triggered by
 * the back image. The view takes every touch it receives, so taps on it do not reach views
 * beneath. The room id from bindRoom, the two increase/decrease controls and the start button are
 * held in fields.
 */
package com.obmevia.virgo.ui.view.video.base.kol;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgosdk.widget.base.IncreaseDecreaseView;

public class ExerciseEventConfigView extends RelativeLayout {
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    private ImageView mBackImageView;
    private TextView mTitleTextView;
    private Button mStartBtn;
    private IncreaseDecreaseView mTimePerSetView;
    private IncreaseDecreaseView mTargetPerSetView;

    private Course mCourse;
    private String mRoomId;

    public interface OnStartBtnClickListener{

    }

    private OnStartBtnClickListener onStartBtnClickListener ;

    public OnStartBtnClickListener getOnStartBtnClickListener() {
        return onStartBtnClickListener;
    }

    public void setOnStartBtnClickListener(
            OnStartBtnClickListener onStartBtnClickListener) {
        this.onStartBtnClickListener = onStartBtnClickListener;
    }

    public ExerciseEventConfigView(Context context) {
        this(context, null);
    }

    public ExerciseEventConfigView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout must be inflated before initViews, because findViewById searches only the
     * inflated children.
     */
    public ExerciseEventConfigView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(this.mContext);
        mLayoutInflater.inflate(R.layout.exercise_event_config_view, this);
        initViews();
    }

    private void initViews() {
        mTitleTextView = (TextView) findViewById(R.id.title);
        mBackImageView = (ImageView) findViewById(R.id.back);
        mStartBtn = (Button) findViewById(R.id.start_exercise_btn);
        mTimePerSetView  = (IncreaseDecreaseView) findViewById(R.id.time_per_set);
        mTargetPerSetView = (IncreaseDecreaseView) findViewById(R.id.target_per_set);

        mBackImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    public void bindRoom(String roomId) {
        this.mRoomId = roomId;
    }

    /**
     * Returning true whatever super does consumes every touch, so the overlay blocks input to
     * views underneath while it is shown.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }

    /**
     * course must be non-null, since its name is read straight away; the title is set before the
     * slide starts, so the text is already correct as the panel moves in.
     */
    public void show(Course course) {
        mCourse = course;
        Log.e("ExeriseEvent", "show");
        mTitleTextView.setText(course.getName());
        // The start X of 1.0 relative to the parent is an offset of one full parent width, so the
        // view starts off-screen to the right and ends at offset 0; Y stays at 0 throughout.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
                1.0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT,
                0f, Animation.RELATIVE_TO_PARENT, 0f);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Making the view visible when the slide begins lets a panel hidden by hide()
                // reappear as it moves in.
                ExerciseEventConfigView.this.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        startAnimation(animation);

    }

    public void hide() {
        // This is the mirror of show: it moves from offset 0 to one parent width to the right over
        // 300 ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
                0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT,
                0f, Animation.RELATIVE_TO_PARENT, 0f);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view animation does not keep its end position, so without GONE here the
                // panel would jump back into place when the slide ends.
                ExerciseEventConfigView.this.setVisibility(View.GONE);

            }
        });
        startAnimation(animation);
    }


}
