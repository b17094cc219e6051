/*
 * Shows two entries, feedback and suggestions. Each one opens FeedbackAnSuggestionsActivity with
 * the entry's visible label as "title" and a "type" of 1 for feedback or 2 for suggestions.
 * initViews only finds the views and sets the toolbar title; the launching is done in click.
 */
package com.obmevia.virgo.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.BaseActivity;

/**
 * Feedback Activity
 */
public class FeedbackActivity extends BaseActivity {

    private LinearLayout feedbackLayout;
    private LinearLayout suggestionsLayout;
    private TextView feedbackText;
    private TextView suggestionsText;
    private TextView toolbarTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_suggestions_feedback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow just closes this screen, with no result set.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initViews();
    }

    private void initViews() {
        feedbackLayout = (LinearLayout) findViewById(R.id.ll_feedback);
        suggestionsLayout = (LinearLayout) findViewById(R.id.ll_suggestions);
        feedbackText = (TextView) findViewById(R.id.tv_feedback);
        suggestionsText = (TextView) findViewById(R.id.tv_suggestions);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.feedback);
    }

    /**
     * A public method taking one View is the form Android's XML onClick attribute calls, and
     * nothing in this class registers it. The title is read from the label at click time. Any
     * other view id does nothing.
     */
    public void click(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_feedback:
                intent.putExtra("title", feedbackText.getText().toString());
                intent.putExtra("type", 1);
                intent.setClass(FeedbackActivity.this, FeedbackAnSuggestionsActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_suggestions:
                intent.putExtra("title", suggestionsText.getText().toString());
                intent.putExtra("type", 2);
                intent.setClass(FeedbackActivity.this, FeedbackAnSuggestionsActivity.class);
                startActivity(intent);
                break;
        }
    }
}
