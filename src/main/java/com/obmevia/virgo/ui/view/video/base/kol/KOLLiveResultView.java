/*
 * A summary panel for a finished live session, showing duration, audience count and calories, with
 * a finish button. The constructor inflates the layout and finds the text views, which initResult
 * then fills. A tap on finish is passed to an optional OnFinishClickListener. The panel takes
 * every touch it receives, so nothing beneath it responds.
 */
package com.obmevia.virgo.ui.view.video.base.kol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;

public class KOLLiveResultView extends RelativeLayout {
    private Context mContext;
    private TextView mDurationTimeView;
    private TextView mAudienceNumberView;
    private TextView mTotalCaloriesView;
    private Button mBtnFinishView;

    public OnFinishClickListener getOnFinishClickListener() {
        return onFinishClickListener;
    }

    public void setOnFinishClickListener(
            OnFinishClickListener onFinishClickListener) {
        this.onFinishClickListener = onFinishClickListener;
    }

    public interface OnFinishClickListener {
        void onFinishClick();
    }

    private OnFinishClickListener onFinishClickListener;

    public KOLLiveResultView(Context context) {
        this(context, null);
    }

    public KOLLiveResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KOLLiveResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.kol_live_result_view,
                this);
        initViews();
    }

    /**
     * Returning true consumes every touch event, so taps on the panel never reach views behind it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }

    private void initViews() {
        mDurationTimeView = (TextView) findViewById(R.id.duration);
        mAudienceNumberView = (TextView) findViewById(R.id.viewers);
        mTotalCaloriesView = (TextView) findViewById(R.id.calorie_burned);
        mBtnFinishView = (Button) findViewById(R.id.btn_finish);
        mBtnFinishView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a listener the finish tap does nothing.
                if(onFinishClickListener != null)
                    onFinishClickListener.onFinishClick();
            }
        });
    }

    /**
     * liveDuration is divided by 60 with integer division and then 1 is added. So 0 to 59 shows 1,
     * 60 to 119 shows 2, and 125 gives 2 + 1 = 3. The other two values are shown as plain decimal
     * text.
     */
    public void initResult(int liveDuration, int total_audience_num, int total_calories) {
        String duration = ((liveDuration / 60) + 1) + "";
        mDurationTimeView.setText(duration);
        mAudienceNumberView.setText(total_audience_num + "");
        mTotalCaloriesView.setText(total_calories + "");
    }

}
