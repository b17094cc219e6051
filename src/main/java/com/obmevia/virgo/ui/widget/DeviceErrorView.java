/*
 * A RelativeLayout that inflates device_error_view into itself and offers one setter for the text
 * of its err_tip TextView.
 */
package com.obmevia.virgo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;

public class DeviceErrorView extends RelativeLayout {

    private Context mContext;
    private TextView errTipView;

    public DeviceErrorView(Context context) {
        this(context, null);
    }

    public DeviceErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }


    /**
     * The layout is attached to this view (attachToRoot true), so findViewById can find err_tip
     * right after; the other two constructors reach this through the three-argument one.
     */
    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.device_error_view, this, true);

        errTipView = (TextView) findViewById(R.id.err_tip);
    }

    public void setText(String text){
        errTipView.setText(text);
    }
}
