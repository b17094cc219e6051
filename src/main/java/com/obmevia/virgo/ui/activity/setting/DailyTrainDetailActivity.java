/*
 * Shows one user's daily training record, with comments, in a fragment, and titles the toolbar
 * with the user's name. On first launch the user id, date, input mode and name come from the
 * intent; after recreation they come from saved state, and onSaveInstanceState writes the same
 * four keys back. initFragment reuses a fragment the fragment manager has restored or adds a new
 * one. The activity then gives that fragment the formatted date as a pending comment and an offset
 * provider that reads the toolbar height.
 */
package com.obmevia.virgo.ui.activity.setting;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.fragment.profile.DailyRecordWithCommentFragment;

import app.ui.adapter.DateUtils2;

public class DailyTrainDetailActivity extends BaseActivity {
    private DailyRecordWithCommentFragment recordFragment;
    private long uid;
    private int date;

    private String userName;

    private boolean inputMode;

    private TextView titleView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_daily_train_detail;
    }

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

        if (savedInstanceState != null) {
            uid = savedInstanceState.getLong("uid_key");
            date = savedInstanceState.getInt("date_key");
            inputMode = savedInstanceState.getBoolean("input_mode");
            userName = savedInstanceState.getString("user_name");
        } else {
            // Missing extras default to 0, 0, false and null, so the title may be empty.
            uid = getIntent().getLongExtra("uid_key", 0);
            date = getIntent().getIntExtra("date_key", 0);
            inputMode = getIntent().getBooleanExtra("input_mode", false);
            userName = getIntent().getStringExtra("user_name");
        }

        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(userName);

        initFragment();
        // date holds seconds. The long literal makes the multiplication 64-bit, since for example
        // 1,500,000,000 * 1000 would overflow an int.
        String dateStr = DateUtils2.formatMillis(date * 1000l, "yyyy-MM-dd");
        recordFragment.setPendingComment(dateStr);
        recordFragment.setOffsetProvider(new DailyRecordWithCommentFragment.OffsetProvider() {
            @Override
            public int getOffset() {
                // Read at call time, so the value is 0 until the toolbar has been laid out.
                return toolbar.getHeight();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("uid_key", uid);
        outState.putInt("date_key", date);
        outState.putBoolean("input_mode", inputMode);
        outState.putString("user_name", userName);
    }

    private void initFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation, super.onCreate has already restored the previous fragment into the
        // container, so reusing it avoids adding a second copy.
        if (fragmentManager.findFragmentById(R.id.fragment_container) instanceof DailyRecordWithCommentFragment) {
            recordFragment = (DailyRecordWithCommentFragment) fragmentManager.findFragmentById(R.id.fragment_container);
            return;
        }
        recordFragment = DailyRecordWithCommentFragment.newInstance(uid, date, inputMode);
        fragmentManager.beginTransaction()
                .add(R.id.fragment_container, recordFragment)
                .commit();
    }
}
