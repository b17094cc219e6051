/*
 * Hosts a single cheerers fragment for a user id and a date, both read from the launch intent the
 * first time and from the saved state after recreation.
 */
package com.obmevia.virgo.ui.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.fragment.social.CheerersFragment;

public class CheererListActivity extends BaseActivity {
    private TextView toolbarTitle;
    private CheerersFragment cheerersFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cheer_list;
    }

    private long uid;
    private int date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (savedInstanceState == null) {
            uid = getIntent().getLongExtra("uid_key", 0);
            // With no "date_key" extra the date defaults to the current time in whole seconds
            // since the epoch, narrowed to int; a missing uid becomes 0.
            date = getIntent().getIntExtra("date_key", (int) (System.currentTimeMillis() / 1000));
        } else {
            uid = savedInstanceState.getLong("uid_key");
            date = savedInstanceState.getInt("date_key");
        }

        initViews();
        initFragment();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same keys the intent uses, so onCreate reads either source with one set
        // of names.
        outState.putLong("uid_key", uid);
        outState.putInt("date_key", date);
    }

    private void initViews() {
        toolbarTitle = (TextView) this.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.cheer_list);
    }

    private void initFragment() {
        // After recreation the fragment manager has already restored the fragment into the
        // container, so returning here keeps a second copy from being added.
        cheerersFragment = (CheerersFragment) getSupportFragmentManager().findFragmentById(R.id.cheer_list_container);
        if (cheerersFragment != null) {
            return;
        }
        cheerersFragment = CheerersFragment.newInstance(uid, date);
        getSupportFragmentManager().beginTransaction().add(R.id.cheer_list_container, cheerersFragment).commit();
    }
}
