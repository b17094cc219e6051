/*
 * Shows a letter-indexed list for starting a new chat, plus an entry that switches to group-chat
 * creation. onCreate binds the views and sets up the list and index bar, then installs the
 * listeners. The listeners use the adapter and the bound views, so initViews must run first.
 * Choosing a letter on the side bar scrolls the list to the matching entry, and onDestroy releases
 * the view bindings.
 */
package com.obmevia.virgo.ui.activity.im;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.widget.SideIndexBar;
import com.obmevia.virgo.ui.widget.recycleview.EmptyRecyclerView;

import app.ui.adapter.NewChatAdapter;
import app.ui.adapter.SimpleDividerDecoration;

/**
 * 新聊天
 */
public class NewChatActivity extends BaseActivity {

    @BindView(R.id.new_chat_recycler)
    EmptyRecyclerView mNewChatRecycler;
    @BindView(R.id.index_bar)
    SideIndexBar mIndexBar;
    @BindView(R.id.toolbar_title)
    TextView mTitleTextView;
    @BindView(R.id.text_dialog)
    TextView mTextDlg;

    private NewChatAdapter adapter;
    private Unbinder unbinder;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_chat;
    }


    private void initViews() {
        // Binding must come first because every following line reads a bound view field.
        unbinder = ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTitleTextView.setText(R.string.new_chat);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mNewChatRecycler.setLayoutManager(layoutManager);
        SimpleDividerDecoration decoration = new SimpleDividerDecoration(this,
                1, R.drawable.user_list_divider);
        mNewChatRecycler.addItemDecoration(decoration);
        adapter = new NewChatAdapter(this);
        adapter.setShowHeader(false);
        adapter.setSelectable(false);
        mNewChatRecycler.setAdapter(adapter);
        mIndexBar.setTextDialog(mTextDlg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initListeners();
    }

    private void initListeners() {
        //回退按钮点击
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //索引栏切换字母时滚动到对应位置
        mIndexBar.setOnLetterChangedListener(new SideIndexBar.OnLetterChangedListener() {

            @Override
            public void onLetterChanged(String letter, int position) {
                // findPositionByLetter returns -1 when no entry matches the letter, and the check
                // leaves the list where it is in that case. charAt(0) needs a non-empty letter.
                int posi = adapter.findPositionByLetter(letter.charAt(0));
                if (posi != -1) {
                    mNewChatRecycler.getLayoutManager().scrollToPosition(posi);
                }
            }
        });

    }

    @OnClick(R.id.new_chat_create_group)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.new_chat_create_group:
                // Finishing after the launch removes this screen from the back stack, so pressing
                // back in group creation does not return here.
                startActivity(new Intent(this, CreateGroupChatActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the view fields, so nothing may use them after this point.
        unbinder.unbind();
    }

}
