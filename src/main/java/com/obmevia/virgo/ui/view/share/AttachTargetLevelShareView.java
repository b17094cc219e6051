/*
 * A share card shown when a training level target is reached or passed. The constructor inflates
 * the layout and binds the annotated fields with ButterKnife. setData then fills in today's date,
 * a title that depends on isAttach, the time and calories text, and an icon for the user's current
 * level.
 */
package com.obmevia.virgo.ui.view.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.level.UserInfoOfTraining;

import app.ui.adapter.CalorieFormatter;
import app.ui.adapter.DateUtils2;

public class AttachTargetLevelShareView extends RelativeLayout {

    /**
     * These fields are package-private and not private because the generated binder assigns them
     * directly. They stay null until ButterKnife.bind runs in initView.
     */
    @BindView(R.id.title)
    TextView mTitleView;
    @BindView(R.id.date)
    TextView mDateView;
    @BindView(R.id.time)
    TextView mTimeView;
    @BindView(R.id.calories)
    TextView mCalView;

    @BindView(R.id.level_icon)
    ImageView mLevelIcon;

    private Context mContext;

    public AttachTargetLevelShareView(Context context) {
        this(context, null);
    }

    public AttachTargetLevelShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttachTargetLevelShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.attach_target_level_share_layout, this, true);

        // Binding must come after the inflate above, because the IDs are looked up among the
        // children that the inflate just added.
        ButterKnife.bind(this);
    }

    /**
     * A null info leaves every view as it was. calories and time are only formatted through
     * CalorieFormatter, and time goes through formatMinutes.
     */
    public void setData(UserInfoOfTraining info, boolean isAttach, int calories, long time) {
        if (null != info) {
            // The date is the current date when setData is called, not a date taken from info.
            mDateView.setText(DateUtils2.formatNow("yyyy/MM/dd"));
            // When isAttach is true the title is formatted with the user's current level.
            // Otherwise it is formatted with the goal level.
            if (isAttach) {
                mTitleView.setText(String.format(mContext.getResources().getString(R.string.higher_target_level), info.getLevel()));
            } else {
                mTitleView.setText(String.format(mContext.getResources().getString(R.string.attach_target_level), info.getGoalLevel()));
            }
            mTimeView.setText(CalorieFormatter.formatMinutes(time));
            mCalView.setText(CalorieFormatter.formatCalories(calories));
            // The icon always follows getLevel, whatever isAttach is. Levels outside 1 to 8 keep
            // the icon that was set before.
            switch (info.getLevel()) {
                case 1:
                    mLevelIcon.setImageResource(R.mipmap.lv1_up);
                    break;
                case 2:
                    mLevelIcon.setImageResource(R.mipmap.lv2_up);
                    break;
                case 3:
                    mLevelIcon.setImageResource(R.mipmap.lv3_up);
                    break;
                case 4:
                    mLevelIcon.setImageResource(R.mipmap.lv4_up);
                    break;
                case 5:
                    mLevelIcon.setImageResource(R.mipmap.lv5_up);
                    break;
                case 6:
                    mLevelIcon.setImageResource(R.mipmap.lv6_up);
                    break;
                case 7:
                    mLevelIcon.setImageResource(R.mipmap.lv7_up);
                    break;
                case 8:
                    mLevelIcon.setImageResource(R.mipmap.lv8_up);
                    break;
            }
        }
    }

}
