/*
 * Sets up a screen that holds only a toolbar: its title is set and the back navigation closes the
 * screen. Views are bound in onCreate and released in onDestroy.
 */
package com.obmevia.virgo.ui.activity.im;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.BaseActivity;

/**
 * 群聊名称
 */
public class GroupChatNameActivity extends BaseActivity {
    @BindView(R.id.toolbar_title)
    TextView mTitleTextView;
    private Unbinder unbinder;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_chat_name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews binds mTitleTextView before it is written, and it turns on the up arrow that
        // initToolbar then makes close the screen.
        initViews();
        initToolbar();
    }

    private void initViews() {
        unbinder = ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTitleTextView.setText(R.string.update_group_chat_name);
    }

    private void initToolbar() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released after super.onDestroy; the Unbinder throws if called twice.
        unbinder.unbind();
    }

}
