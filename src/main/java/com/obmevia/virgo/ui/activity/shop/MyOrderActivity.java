/*
 * Shows the user's orders in four tabs, each a MyOrderFragment created for one OrderTypeEnum
 * value: unpaid, unshipped, unreceived and finished. onCreate builds the fragments, then initViews
 * adds them in that order to a TabFragmentAdapter2 on the ViewPager and links a TabLayout to the
 * pager so that each page gets a tab.
 */
package com.obmevia.virgo.ui.activity.shop;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.shop.OrderTypeEnum;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.fragment.shop.MyOrderFragment;

import app.ui.adapter.TabFragmentAdapter2;

public class MyOrderActivity extends BaseActivity {
    private TextView toolbarTitle;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private TabFragmentAdapter2 pagerAdapter;
    private MyOrderFragment unpaidFragment;
    private MyOrderFragment unshippedFragment;
    private MyOrderFragment unreceivedFragment;
    private MyOrderFragment finishedFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_order;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setBackgroundResource(R.color.default_bg_color);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The fragments are created before initViews, which adds them to the pager.
        unpaidFragment = MyOrderFragment.newInstance(OrderTypeEnum.UNPAY);
        unshippedFragment = MyOrderFragment.newInstance(OrderTypeEnum.UNSHIP);
        unreceivedFragment = MyOrderFragment.newInstance(OrderTypeEnum.UNRECIVE);
        finishedFragment = MyOrderFragment.newInstance(OrderTypeEnum.FINISH);

        initViews();
    }

    private void initViews() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.my_order);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter= new TabFragmentAdapter2(getSupportFragmentManager());
        // Tab positions follow the order of addFragment calls: 0 unpaid, 1 unshipped, 2
        // unreceived, 3 finished.
        pagerAdapter.addFragment(getString(R.string.wait_for_pay), unpaidFragment);
        pagerAdapter.addFragment(getString(R.string.wait_for_ship), unshippedFragment);
        pagerAdapter.addFragment(getString(R.string.wait_for_receive), unreceivedFragment);
        pagerAdapter.addFragment(getString(R.string.end), finishedFragment);
        viewPager.setAdapter(pagerAdapter);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // setupWithViewPager builds one tab per pager page, taking the tab titles from the
        // adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
        // Fixed mode shares the width among the four tabs instead of letting them scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }
}
