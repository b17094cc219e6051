/*
 * Hosts MyPlansFragment under a toolbar whose add-plan menu item opens AllPlanActivity. onCreate
 * binds the views, sets the title and places the fragment in frame_layout. It then wires the up
 * arrow to finish and the toolbar's menu clicks to onMenuItemClick. The toolbar menu comes from
 * menu_training_plans, inflated in onCreateOptionsMenu.
 */
package com.obmevia.virgo.ui.activity.training;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.fragment.programs.MyPlansFragment;

import org.apache.log4j.Logger;

public class MyPlansActivity extends BaseActivity
        implements Toolbar.OnMenuItemClickListener{

    private Logger logger = Logger.getLogger(MyPlansActivity.class);


    private TextView titleView;
    private FrameLayout frameLayout;

    private FragmentManager fragmentManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_plans;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initViews();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // toolbar is inherited from BaseActivity; its menu clicks go to onMenuItemClick rather
        // than onOptionsItemSelected.
        toolbar.setOnMenuItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(R.string.title_activity_my_plans);

        MyPlansFragment fragment = MyPlansFragment.newInstance();
        frameLayout = (FrameLayout) findViewById(R.id.frame_layout);
        fragmentManager = getSupportFragmentManager();
        // replace swaps out whatever frame_layout holds, so when onCreate runs again after the
        // activity is recreated, the new fragment takes the restored one's place instead of
        // stacking on it.
        fragmentManager.beginTransaction().replace(R.id.frame_layout,fragment).commit();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.ac_add_plan:
              startAllPlanActivity();
              break;
            default:
                break;
        }
        // Returns true for every item, including unknown ones, so each toolbar click counts as
        // handled.
        return true;
    }

    private void startAllPlanActivity() {
        // No extras are passed; AllPlanActivity loads the full plan list itself.
        Intent intent = new Intent(this, AllPlanActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_training_plans, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
