/*
 * Shows the group chat details screen. It binds its views, sets a fixed title and makes the
 * toolbar's navigation button finish the screen. Tapping the create control opens the group chat
 * screen. Views are bound in onCreate before the title is set and are unbound after the
 * superclass's onDestroy.
 */
package com.obmevia.virgo.ui.activity.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.widget.recycleview.EmptyRecyclerView;

/**
 * IM 群聊详情界面
 */
public class GroupChatDetailsActivity extends BaseActivity {

    @BindView(R.id.group_details_recycler)
    EmptyRecyclerView mGroupDetailsRecycler;
    @BindView(R.id.toolbar_title)
    TextView mTitleTextView;

    private Unbinder mUnbinder;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_chat_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        setNavigationListener();

    }

    private void initViews() {

        mUnbinder = ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Reads mTitleTextView, so it must follow the bind call above.
        mTitleTextView.setText(R.string.im_group_chat_details_title);
    }

    private void setNavigationListener() {

        // Relies on the toolbar being set up already, which super.onCreate does before this method
        // runs.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick(R.id.group_details_create)
    public void onClick(View view) {

        switch (view.getId()) {
            // Only the create control is bound to this handler, so the default branch is not
            // reached through the binder.
            case R.id.group_details_create:
                startActivity(new Intent(this, GroupChatActivity.class));
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the bound fields and removes the create click listener; calling it twice would
        // throw.
        mUnbinder.unbind();
    }
}
