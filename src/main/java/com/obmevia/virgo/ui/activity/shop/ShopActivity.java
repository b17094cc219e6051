/*
 * Hosts the shop home screen: a ViewPager of two ProductBriefFragment tabs, one for devices and
 * one for courses, driven by a fixed-mode TabLayout, plus a cart badge and an order button. The
 * badge count comes from the shared ShopCartAdapter singleton and is read in initViews and again
 * on every resume, so cart changes made in other shop screens appear on return.
 */
package com.obmevia.virgo.ui.activity.shop;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.shop.ProductKind;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.adapter.shop.ShopCartAdapter;
import com.obmevia.virgo.ui.fragment.shop.ProductBriefFragment;
import com.obmevia.virgo.ui.widget.shop.MyOrderButton;
import com.obmevia.virgo.ui.widget.shop.ShopCartView;

import app.ui.adapter.TabFragmentAdapter2;

/**
 * 电商模块主页
 */
public class ShopActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener {


    private ViewPager viewPager;
    private TabLayout tabLayout;

    private TabFragmentAdapter2 tabAdapter;


    private ProductBriefFragment deviceFragment;
    private ProductBriefFragment courseFragment;

    private ShopCartView shopCartView;
    private MyOrderButton orderButton;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The toolbar gets a solid background color here.
        toolbar.setBackgroundResource(R.color.default_bg_color);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setOnMenuItemClickListener(this);

        // The fragments are created before initViews because they are added to the tab adapter
        // there.
        deviceFragment = ProductBriefFragment.newInstance(ProductKind.P_DEVICE);
        courseFragment = ProductBriefFragment.newInstance(ProductKind.P_COURSE);
        //实例化UI
        initViews();
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Set up the adapter for ViewPager
        tabAdapter = new TabFragmentAdapter2(getSupportFragmentManager());

        // The order of addFragment calls sets the tab order: devices first, then courses.
        tabAdapter.addFragment(getString(R.string.devices), deviceFragment);
        tabAdapter.addFragment(getString(R.string.trainer), courseFragment);
        viewPager.setAdapter(tabAdapter);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The tabs are linked after the adapter is set, so they are built from its pages.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        orderButton = (MyOrderButton) findViewById(R.id.my_order_btn);
        shopCartView = (ShopCartView) findViewById(R.id.shopping_cart);
        shopCartView.setNum(ShopCartAdapter.getInstance().getTotalNumber());
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Every toolbar menu click is reported as handled, and none triggers an action.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge is re-read on resume because items may have been added in the product detail
        // or cart screens.
        shopCartView.setNum(ShopCartAdapter.getInstance().getTotalNumber());
    }

}
