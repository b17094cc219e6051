/*
 * A ListView that, after drawing its rows, rules the empty space below the last visible row with
 * horizontal divider lines spaced one item height apart and inset by the list padding, so a short
 * list still looks lined to the bottom.
 */
package com.obmevia.virgo.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ListView;

import com.obmevia.virgo.R;

import app.ui.adapter.DensityUtil;

public class EmptyRowsListView extends ListView {

    private Paint mLinePaint = new Paint();

    public EmptyRowsListView(Context context) {
        this(context, null);
    }

    public EmptyRowsListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyRowsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLinePaint.setColor(getResources().getColor(R.color.vertical_divider_color));
        mLinePaint.setStrokeWidth(DensityUtil.dipToPx(context, 1.0F));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int totalHeight = getMeasuredHeight();
        int scrollerHeight = computeVerticalScrollRange();
        int bottom;
        if (getChildCount() == 0){
            bottom = 0;
        } else {
            bottom = getChildAt(getChildCount() - 1).getBottom();
        }
        int itemHeight =  getContext().getResources().getDimensionPixelSize(R.dimen.quick_start_list_item_height);
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.quick_start_list_padding);
        // Integer division keeps only whole rows: with height 1000, bottom 400 and item height
        // 120, (1000 - 400) / 120 = 5 lines at y = 520, 640, 760, 880 and 1000; a bottom past the
        // height gives a negative count and no lines.
        int canDrawRows = (totalHeight - bottom) / itemHeight;
        for (int i = 0; i < canDrawRows; i++) {
            canvas.drawLine(padding, (i + 1) * itemHeight + bottom, getMeasuredWidth() - padding, (i + 1) * itemHeight + bottom, mLinePaint);
        }
    }
}
