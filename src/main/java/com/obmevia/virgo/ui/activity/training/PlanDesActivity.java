/*
 * Shows a plan's description, read from the intent's "plan" extra, as Markdown that Bypass turns
 * into styled text under a black toolbar and a black status bar.
 */
package com.obmevia.virgo.ui.activity.training;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.training.Plan;
import com.obmevia.virgo.ui.activity.BaseActivity;

import in.uncod.android.bypass.Bypass;

public class PlanDesActivity extends BaseActivity {
    private Plan plan;
    private TextView toolbarTitle, descView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plan_des;
    }

    @Override
    protected void initStatusBar() {
        // Replaces the base class's status bar colour with black to match the toolbar background
        // set in onCreate.
        setStatusBarColor(getResources().getColor(R.color.black));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundResource(R.color.black);
        // Unlike PlanAttendedActivity, this screen reads the plan directly from the intent extras,
        // not from a nested bundle.
        plan = getIntent().getParcelableExtra("plan");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Must run after the plan is read, because it renders plan.getDesc().
        showDescription();
    }

    private void showDescription() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.title_activity_plan_des);
        descView = (TextView) findViewById(R.id.plan_desc);

        // 将 Markdown 格式的计划描述渲染为富文本
        Bypass bypass = new Bypass(this);
        CharSequence markdown = bypass.markdownToSpannable(plan.getDesc());
        descView.setText(markdown);
    }
}
