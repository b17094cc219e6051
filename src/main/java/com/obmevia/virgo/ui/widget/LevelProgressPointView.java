/*
 * Compound view showing one labelled icon: it inflates its own layout into itself, binds the title
 * and icon views with ButterKnife, and setPointInfo fills them.
 */
package com.obmevia.virgo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obmevia.virgo.R;

public class LevelProgressPointView extends FrameLayout {
    @BindView(R.id.title)
    TextView mTitleView;
    @BindView(R.id.icon)
    ImageView mIconView;
    private int mProress;

    public LevelProgressPointView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public LevelProgressPointView(Context context, AttributeSet att) {
        super(context, att);
        initView(context, att, 0);
    }

    public LevelProgressPointView(Context context, AttributeSet att, int defStyleAttr) {
        super(context, att, defStyleAttr);
        initView(context, att, defStyleAttr);
    }

    private void initView(Context context, AttributeSet att, int defStyleAttr) {
        // Inflation must come before ButterKnife.bind, because binding looks up title and icon
        // among the children added here; with attachToRoot true they become children of this
        // FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.level_progress_point_view_layout, this, true);
        ButterKnife.bind(this);
    }

    public void setPointInfo(String title, int iconId) {
        mTitleView.setText(title);
        // iconId is a drawable resource id handed straight to setImageResource.
        mIconView.setImageResource(iconId);
    }
}
