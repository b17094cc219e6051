/*
 * Wraps an auto-scrolling pager and its page indicator, both found in an inflated layout, into one
 * widget whose pages live in a BasePagerAdapter. setupAdapter has to run first, because it
 * connects adapter, pager and indicator. Until it runs, every view-list method, getCurrentItem and
 * getRealCount works on a null adapter. Page-change events are registered with the indicator,
 * arrive at this widget and are passed on to the single listener set through
 * setOnPageChangeListener. The loop, interval and hand-slide calls go straight to the pager.
 */
package com.obmevia.virgosdk.widget.autoscrollpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

import app.ui.adapter.BasePagerAdapter;
import com.obmevia.virgo.R;

/**
 * 无限轮播的控件
 */
public class AutoScrollWidget extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private AutoScrollViewPager     mViewPager;
    private AutoScrollPageIndicator mIndicator;
    private BasePagerAdapter        mPagerAdapter;
    /**
     * Holds the caller's listener; it may stay null, since each of the three callbacks checks it
     * before forwarding.
     */
    private ViewPager.OnPageChangeListener mPageChangeLister;
    /**
     * Kept so that addView(int) can inflate page layouts with the same context.
     */
    private Context mContext;

    public AutoScrollWidget(Context context) {
        super(context);
        inflateLayout(context);
    }

    public AutoScrollWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public AutoScrollWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    /**
     * Every constructor calls this, so pager and indicator are looked up by id in
     * swap_view_layout, which is attached to this widget; the casts fail if those ids hold other
     * view types.
     */
    private void inflateLayout(Context context) {
        mContext = context;
        inflate(context, R.layout.swap_view_layout, this);
        mViewPager = (AutoScrollViewPager) findViewById(R.id.pager);
        mIndicator = (AutoScrollPageIndicator) findViewById(R.id.indicator);
    }

    /**
     * 设置Adapter{@link BasePagerAdapter}
     */
    public void setupAdapter(BasePagerAdapter adapter) {
        mPagerAdapter = adapter;
        mViewPager.setAdapter(mPagerAdapter);
        // The indicator is bound to the pager after the adapter is set, and this widget becomes
        // the indicator's listener so it can forward each event.
        mIndicator.setViewPager(mViewPager);
        mIndicator.setOnPageChangeListener(this);
        // Each call registers one more observer, on whatever adapter is passed in.
        mPagerAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // On each data-set change, for example from fresh(), the indicator is handed the
                // pager's current index again so it follows the changed page list.
                mIndicator.onPageSelected(mViewPager.getCurrentItem());
            }
        });
    }

    /**
     * 开始循环
     * {@link AutoScrollViewPager#startAutoScroll}
     */
    public void startLoop() {
        mViewPager.startAutoScroll();
    }

    /**
     * 设置轮播间隔时间
     *
     * @param time 轮播间隔时间
     */
    public void setInterval(long time) {
        mViewPager.setInterval(time);
    }

    /**
     * 停止轮播
     * {@link AutoScrollViewPager#stopAutoScroll}
     */
    public void stopLoop() {
        mViewPager.stopAutoScroll();
    }

    /**
     * 禁止手势滑动
     * {@link AutoScrollViewPager#disableHandSlide}
     */
    public void disableHandSlide() {
        mViewPager.disableHandSlide();
    }

    /**
     * 初始化View列表
     *
     * @param views {@link View}
     */
    public void initView(List<View> views) {
        mPagerAdapter.setViews(views);
    }

    /**
     * 根据列表增加View
     *
     * @param views {@link View}
     */
    public void addViews(List<View> views) {
        mPagerAdapter.addViews(views);
    }

    /**
     * 根据传入View增加View
     *
     * @param view {@link View}
     */
    @Override
    public void addView(View view) {
        // Overrides the ViewGroup addView(View), so the view becomes a page in the adapter instead
        // of a child of this layout.
        mPagerAdapter.addView(view);
    }

    /**
     * 根据布局Id增加View
     *
     * @param resource 布局文件Id{@link R.layout}
     */
    public void addView(int resource) {
        // Inflating with a null root returns the layout's root view unattached, and it then goes
        // to the adapter through addView(View).
        addView(inflate(mContext, resource, null));
    }

    /**
     * 清空所有vIew
     * {@link BasePagerAdapter#clearViews()}
     */
    public void clearAllView() {
        mPagerAdapter.clearViews();
    }

    /**
     * Notify Adapter 更新
     */
    public void fresh() {
        // This notification also triggers the observer registered in setupAdapter.
        mPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mPageChangeLister != null) {
            mPageChangeLister.onPageScrolled(position, positionOffset, positionOffsetPixels);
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

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageChangeLister = listener;
    }

    /**
     * 切换到某一页
     *
     * @param item the index to select.
     */
    public void setCurrentItem(int item) {
        // The item goes to the pager unchanged, without the modulo that getCurrentItem applies.
        mViewPager.setCurrentItem(item);
    }

    /**
     * 获取当前页Index
     */
    public int getCurrentItem() {
        // The pager index is folded back onto the real pages with modulo; for example, index 7
        // with 3 real pages gives 1. A real count of 0 makes the modulo throw ArithmeticException.
        return mViewPager.getCurrentItem() % mPagerAdapter.getRealCount();
    }

    /**
     * 获取真实页数
     */
    public int getRealCount() {
        return mPagerAdapter.getRealCount();
    }
}
