/*
 * Shows the level mode summary screen: it sets the toolbar title and back arrow, then places a new
 * LevelDefDetailFragment into the container view, and that fragment supplies all the content.
 */
package com.obmevia.virgo.ui.activity.level;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.fragment.level.LevelDefDetailFragment;

/**
 * 关卡模式概要展示
 */
public class LevelDelDetailActivity extends BaseActivity
{
    // 布局id
    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_level_def_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The toolbar's navigation arrow only finishes this activity, returning to whichever
        // screen started it, such as the target level selection screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        TextView titleText = (TextView) findViewById(R.id.toolbar_title);
        titleText.setText(R.string.level_def_activity_title);

        // replace() keeps a single fragment in the container; a new fragment is built on every
        // onCreate, including recreation after a configuration change, because savedInstanceState
        // is not checked.
        LevelDefDetailFragment fragment = new LevelDefDetailFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();
    }
}
