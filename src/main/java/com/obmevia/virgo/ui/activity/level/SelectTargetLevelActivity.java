/*
 * Lets the user choose a target level in a SelectTargetLevelFragment and closes only after the
 * fragment reports that the level was set. Both the toolbar arrow and the back key ask the
 * fragment to commit, and the fragment's onTargetLevelSet callback finishes the activity; the info
 * button opens the level summary screen.
 */
package com.obmevia.virgo.ui.activity.level;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.level.UserInfoOfTraining;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.fragment.level.SelectTargetLevelFragment;

// 选择目标等级
public class SelectTargetLevelActivity extends BaseActivity implements View.OnClickListener, SelectTargetLevelFragment.SelectTargetLevelListener
{
    /**
     * Kept so the navigation and back handlers can call commitTargetLevel(); it is assigned in
     * onCreate before either handler can fire.
     */
    private SelectTargetLevelFragment fragment;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_select_target_level;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow does not finish directly. It asks the fragment to commit, and the screen
        // closes only when onTargetLevelSet() calls finish().
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                fragment.commitTargetLevel();
            }
        });

        TextView titleText = (TextView) findViewById(R.id.toolbar_title);
        titleText.setText(R.string.select_target_level);

        findViewById(R.id.info_btn).setOnClickListener(this);

        fragment = new SelectTargetLevelFragment();
        fragment.setListener(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Back does not call the superclass, so the screen stays open until the fragment's commit
     * leads to onTargetLevelSet().
     */
    @Override
    public void onBackPressed()
    {
        fragment.commitTargetLevel();
    }

    /**
     * Required by the listener interface; loaded training data needs no action on this screen.
     */
    @Override
    public void onTrainingLoaded(UserInfoOfTraining userInfoOfTraining)
    {

    }

    @Override
    public void onTargetLevelSet(UserInfoOfTraining userInfoOfTraining)
    {
        finish();
    }

    @Override
    public void onClick(View view)
    {
        // The info button is the only view registered with this click listener.
        switch (view.getId())
        {
            case R.id.info_btn:
                startActivity(new Intent(this, LevelDelDetailActivity.class));
                break;
        }
    }
}
