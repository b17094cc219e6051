/*
 * Lists friends in a RecyclerView next to an alphabet side index bar. Choosing a letter on the bar
 * scrolls the list to the first entry the adapter finds for that initial. The toolbar's navigation
 * icon closes the screen, and no options menu items are added.
 */
package com.obmevia.virgo.ui.activity.pk;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.widget.SideIndexBar;

import app.ui.adapter.FriendPickAdapter;
import app.ui.adapter.SimpleDividerDecoration;

public class SelectFriendActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener {

    private static final String TAG = SelectFriendActivity.class.getSimpleName();

    private TextView toolbarTitle;
    private SideIndexBar indexBar;
    private TextView textDialog;
    private View emptyView;
    private RecyclerView userList;
    private FriendPickAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_friend;
    }

    @Override
    protected void initStatusBar() {
        // Colours the status bar to match the toolbar background set in onCreate.
        setStatusBarColor(getResources().getColor(R.color.default_bg_color));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar field comes from BaseActivity.
        toolbar.setBackgroundResource(R.color.default_bg_color);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void initViews() {

        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.select_friend);

        indexBar = (SideIndexBar) findViewById(R.id.index_bar);
        textDialog = (TextView) findViewById(R.id.text_dialog);
        // The index bar shows the letter being touched in this text view.
        indexBar.setTextDialog(textDialog);

        userList = (RecyclerView) findViewById(R.id.user_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        userList.setLayoutManager(manager);
        SimpleDividerDecoration itemDecoration = new SimpleDividerDecoration(this,
                1, R.drawable.fan_list_divider);
        userList.addItemDecoration(itemDecoration);
        adapter = new FriendPickAdapter(this);
        // Header and footer rows are turned off, so the list holds only friend entries.
        adapter.setHeaderVisible(false);
        adapter.setFooterVisible(false);
        userList.setAdapter(adapter);
        emptyView = findViewById(R.id.list_empty_view);

        indexBar.setOnLetterChangedListener(new SideIndexBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter, int position) {
                // 获取位置，滑动具体的位置
                int targetIndex = adapter.findPositionByInitial(letter.charAt(0));
                if (targetIndex != -1) {
                    userList.getLayoutManager().scrollToPosition(targetIndex);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true so the menu is displayed, but no items are inflated into it.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns false, so menu clicks are not consumed here.
        return false;
    }
}
