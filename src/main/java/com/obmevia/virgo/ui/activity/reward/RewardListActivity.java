/*
 * Shows the reward list fragment under a toolbar titled with the rewards string, and Up simply
 * finishes. When an existing instance of this activity receives a new intent, the list is reloaded
 * through refreshAll.
 */
package com.obmevia.virgo.ui.activity.reward;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.fragment.reward.RewardListFragment;

public class RewardListActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener {

    private FragmentManager fragmentManager;
    private RewardListFragment listFragment;
    private TextView titleView;
    private FrameLayout frameLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reward_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toolbar.setOnMenuItemClickListener(this);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(R.string.rewards);

        // listFragment always points to the fragment this onCreate added, so onNewIntent refreshes
        // the one on screen.
        listFragment = RewardListFragment.newInstance();

        frameLayout = (FrameLayout) findViewById(R.id.frame_layout);

        fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.frame_layout, listFragment).commit();

    }

    /**
     * Reached only when the system delivers an intent to this existing instance instead of
     * creating a new one, which depends on launch mode or intent flags.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        listFragment.refreshAll();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        return false;
    }
}
