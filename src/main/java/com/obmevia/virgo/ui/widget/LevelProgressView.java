/*
 * Progress bar built from two lines side by side: setProgress clamps a percentage to 0–100 and
 * splits the width by layout weight between red_line, the done share, and gray_line, the rest. It
 * also forwards title and icon to the embedded point view. The layout must be inflated and bound
 * in initView before either setter runs.
 */
package com.obmevia.virgo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obmevia.virgo.R;

import app.ui.adapter.DensityUtil;

public class LevelProgressView extends FrameLayout {
    public static final String PROGRESS_PROPERTY = "progress";
    private Context mContext;
    @BindView(R.id.red_line)
    View mReadLine;
    @BindView(R.id.gray_line)
    View mGrayLine;
    @BindView(R.id.person)
    LevelProgressPointView mRunPerson;
    /**
     * Starts at 0, so a first setProgress(0) changes nothing and the lines keep the params from
     * the layout file.
     */
    private int progress;

    public LevelProgressView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public LevelProgressView(Context context, AttributeSet att) {
        super(context, att);
        initView(context, att, 0);
    }

    public LevelProgressView(Context context, AttributeSet att, int defStyleAttr) {
        super(context, att, defStyleAttr);
        initView(context, att, defStyleAttr);
    }

    private void initView(Context context, AttributeSet att, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.level_progress_view_layout, this, true);
        ButterKnife.bind(this);
        // Kept for the DensityUtil.dip2px calls in setProgress, which size the lines' height and
        // bottom margin.
        mContext = context;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        if (this.progress != progress) {
            if (progress < 0)
                progress = 0;
            else if (progress > 100)
                progress = 100;
            this.progress = progress;
            // Width 0 with weight progress gives red progress/100 of the space the parent
            // LinearLayout shares out. For example, 30 gives red 30 parts and gray 70, and the
            // weights only take effect inside a LinearLayout.
            LinearLayout.LayoutParams readParams = new LinearLayout.LayoutParams(0, DensityUtil.dip2px(mContext, 2.0F), this.progress);
            readParams.bottomMargin = DensityUtil.dip2px(mContext, 9.0F);
            mReadLine.setLayoutParams(readParams);
            LinearLayout.LayoutParams grayParams = new LinearLayout.LayoutParams(0, DensityUtil.dip2px(mContext, 2.0F), 100 - this.progress);
            grayParams.bottomMargin = DensityUtil.dip2px(mContext, 9.0F);
            mGrayLine.setLayoutParams(grayParams);
        }
    }

    public void setPointInfo(String title, int iconId) {
        mRunPerson.setPointInfo(title, iconId);
    }
}
