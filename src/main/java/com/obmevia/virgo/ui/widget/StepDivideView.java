/*
 * Shows a fixed divider row as a LinearLayout. Each constructor ends in the three-argument one,
 * which inflates the plan_daily_step_item_divide_view layout into this view. It holds no state
 * beyond the context kept for that inflation.
 */
package com.obmevia.virgo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obmevia.virgo.R;

public class StepDivideView extends LinearLayout {
    private Context mContext;

    public StepDivideView(Context context) {
        this(context, null);
    }

    public StepDivideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepDivideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;

        inflateLayout();

    }

    private void inflateLayout() {
        // Passing this view as the root with attachment on places the layout's views directly
        // inside this LinearLayout.
        LayoutInflater.from(mContext).inflate(R.layout.plan_daily_step_item_divide_view, this, true);
    }
}
