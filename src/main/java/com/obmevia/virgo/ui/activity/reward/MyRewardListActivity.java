/*
 * Hosts the list of claimed rewards in a MyRewardListFragment placed in frame_layout, under a
 * toolbar title taken from resources. Both toolbar navigation and the back key open
 * RewardListActivity and then finish this screen. rewardList survives recreation by being wrapped
 * into a Parcelable through JsonUtils in onSaveInstanceState and unwrapped in onCreate.
 */
package com.obmevia.virgo.ui.activity.reward;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.reward.CoinProductBean;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.fragment.reward.MyRewardListFragment;

import java.util.List;

import app.ui.adapter.JsonUtils;

public class MyRewardListActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener{
	private TextView titleView;


	private FrameLayout fragmentContainer;
	private FragmentManager fragmentManager;

	/**
	 * Stays null until restored from saved state. onSaveInstanceState stores it only when it is
	 * non-null.
	 */
	private List<CoinProductBean> rewardList;


	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_reward_list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(MyRewardListActivity.this, RewardListActivity.class));
				finish();
			}
		});

		// Menu item clicks go to onMenuItemClick, which returns false and so leaves them
		// unconsumed.
		toolbar.setOnMenuItemClickListener(this);

		//用于在横竖屏切换时保存数据
		if(null != savedInstanceState) {
			rewardList = (List<CoinProductBean>) JsonUtils.unwrapRewards(savedInstanceState.getParcelable("my_reward_list"));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Opens RewardListActivity, finishes and consumes the key, as the toolbar navigation
		// does.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			startActivity(new Intent(MyRewardListActivity.this, RewardListActivity.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(null != rewardList)
			outState.putParcelable("my_reward_list", JsonUtils.wrapRewards(rewardList));
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.toolbar_title);
		titleView.setText(R.string.claimed_rewards);
		MyRewardListFragment fragment = MyRewardListFragment.newInstance();
		fragment.setCoinProducts(rewardList);
		fragmentContainer = (FrameLayout) findViewById(R.id.frame_layout);
		fragmentManager = getSupportFragmentManager();
		// replace removes any fragment already in frame_layout before adding this one, so a
		// recreation does not stack list fragments.
		fragmentManager.beginTransaction().replace(R.id.frame_layout,fragment).commit();

	}


	@Override
	public boolean onMenuItemClick(MenuItem item) {
		return false;
	}
}
