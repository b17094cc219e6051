/*
 * Inflates live_up_page_view into itself through the usual three-constructor chain and adds no
 * behaviour beyond that layout; unlike the other side panels it has no show, hide or listener of
 * its own.
 */
package com.obmevia.virgo.ui.view.video.base.kol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.obmevia.virgo.R;

public class LiveUpPageView extends RelativeLayout {

    private Context mContext;

    public LiveUpPageView(Context context) {
        this(context, null);
    }

    public LiveUpPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveUpPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        LayoutInflater.from(mContext).inflate(R.layout.live_up_page_view, this);

        initViews();
    }

    private void initViews() {

    }
}
