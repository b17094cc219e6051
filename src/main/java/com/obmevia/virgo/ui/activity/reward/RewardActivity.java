/*
 * Hosts the reward fragment for one coin product and returns to the reward list on both toolbar Up
 * and the Back key. The product comes from saved state when the activity is recreated, and
 * otherwise from the launching intent. In both cases it is stored under "coin_product_bean" as a
 * wrapped Parcelable that JsonUtils unwraps, and onSaveInstanceState writes it back the same way.
 * The product must be loaded before initViews, which passes it to the fragment.
 */
package com.obmevia.virgo.ui.activity.reward;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.reward.CoinProductBean;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.fragment.reward.RewardFragment;

import app.ui.adapter.JsonUtils;

public class RewardActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener {

    private CoinProductBean coinProduct;
    private TextView titleView;
    private FragmentManager fragmentManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reward;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When saved state exists but lacks the key, coinProduct stays null and the intent is not
        // consulted.
        if( savedInstanceState != null){
            if(savedInstanceState.containsKey("coin_product_bean")){
                coinProduct = (CoinProductBean) JsonUtils.unwrap(savedInstanceState.getParcelable("coin_product_bean"));
            }
        }else{
            if(getIntent().hasExtra("coin_product_bean")){
                coinProduct = (CoinProductBean) JsonUtils.unwrap(getIntent().getParcelableExtra("coin_product_bean"));
            }
        }

        initViews();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Up opens the list and then finishes, instead of only finishing.
                startActivity(new Intent(RewardActivity.this, RewardListActivity.class));
                finish();
            }
        });
        toolbar.setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the list instead of the default handling. Returning true consumes the key,
        // and this activity is finished here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(RewardActivity.this, RewardListActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("coin_product_bean", JsonUtils.wrap(coinProduct));
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(R.string.rewards);

        // replace() swaps in a new fragment built from the current product on every onCreate,
        // including after recreation.
        RewardFragment fragment = RewardFragment.newInstance(coinProduct);

        fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.frame_layout, fragment).commit();

    }

    /**
     * Returns false for every item, so no menu click is consumed here.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        return false;
    }
}
