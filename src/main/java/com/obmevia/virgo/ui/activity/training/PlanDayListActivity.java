/*
 * Shows a toolbar whose up button closes the screen, and finds a title view and a day list view
 * without putting any content into either.
 */
package com.obmevia.virgo.ui.activity.training;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.BaseActivity;

/**
 * 列表详细页面
 */
public class PlanDayListActivity extends BaseActivity {

    private TextView toolbarTitle;
    private ListView dayList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plan_day_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViews();
    }

    /**
     * Only keeps references to the two views; nothing is bound to them in this class.
     */
    private void findViews() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        dayList = (ListView) findViewById(R.id.day_list);
    }
}
