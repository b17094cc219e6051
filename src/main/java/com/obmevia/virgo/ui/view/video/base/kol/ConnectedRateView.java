/*
 * A RelativeLayout that, whichever constructor is used, inflates the
 * live_portrait_watch_controller layout as its own children and then runs initViews.
 */
package com.obmevia.virgo.ui.view.video.base.kol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.obmevia.virgo.R;

public class ConnectedRateView extends RelativeLayout {

    private Context mContext;

    /**
     * The one- and two-argument constructors both chain to the three-argument one with null
     * attributes and a zero default style, so inflation runs exactly once per instance.
     */
    public ConnectedRateView(Context context) {
        this(context, null);
    }

    public ConnectedRateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConnectedRateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.live_portrait_watch_controller, this);
        initViews();

    }

    private void initViews() {

    }
}
