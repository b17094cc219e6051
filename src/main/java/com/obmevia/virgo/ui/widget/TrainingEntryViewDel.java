/*
 * Inflates the training entry layout and forwards ViewPager page-change callbacks to a single
 * listener set through setOnPageChangeListener. Callbacks are dropped while no listener is set.
 */
package com.obmevia.virgo.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.obmevia.virgo.R;

import app.ui.adapter.PlanPagerAdapter;

/**
 * Relays only the events delivered to it while it is registered as a pager's listener.
 */
public class TrainingEntryViewDel extends RelativeLayout implements ViewPager.OnPageChangeListener{
    private Context mContext;
    private PlanPagerAdapter mPagerAdapter;
    private ViewPager.OnPageChangeListener mPageChangeLister;
    private ViewPager mViewPager;

    public TrainingEntryViewDel(Context context) {
        this(context, null);
    }

    public TrainingEntryViewDel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrainingEntryViewDel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.training_entry_view, this, true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mPageChangeLister != null) {
            mPageChangeLister.onPageScrolled(position,positionOffset,positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (mPageChangeLister != null) {
            mPageChangeLister.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mPageChangeLister != null) {
            mPageChangeLister.onPageScrollStateChanged(state);
        }
    }

    /**
     * Replaces any previous listener; passing null stops forwarding.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageChangeLister = listener;
    }
}
