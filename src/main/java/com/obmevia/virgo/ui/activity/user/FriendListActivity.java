/*
 * Hosts the friends list fragment under a toolbar titled with the workout buddy string, and offers
 * an add action that opens AddFriendActivity. When that activity returns RESULT_OK, the fragment
 * is told to reload its list.
 */
package com.obmevia.virgo.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.fragment.social.FriendsFragment;

public class FriendListActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener {
    private FriendsFragment friendsFragment;
    private TextView titleView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_friend_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Menu item clicks reach onMenuItemClick through this listener.
        toolbar.setOnMenuItemClickListener(this);

        initTitle();
        initFragment();
    }

    private void initTitle() {
        titleView = (TextView)findViewById(R.id.toolbar_title);
        titleView.setText(R.string.workout_buddy);
    }


    private void initFragment() {
        // After the activity is recreated, the fragment manager already holds the fragment in the
        // container, so it is looked up first and reused.
        friendsFragment = (FriendsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.friend_list_container);
        if (friendsFragment != null) {
            return;
        }
        friendsFragment = FriendsFragment.newInstance();
        // Uses add rather than replace; a fragment is added only when the container holds none yet.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.friend_list_container, friendsFragment)
                .commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3002 is the request code that onMenuItemClick passes when opening AddFriendActivity; a
        // cancelled or failed add leaves the list without a reload.
        if (resultCode == RESULT_OK && requestCode == 3002) {
            friendsFragment.reload();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.ac_add:
                startActivityForResult(new Intent(this, AddFriendActivity.class), 3002);
            break;
        }
        // Returns true for every item, including ones the switch does not handle, so all clicks
        // count as consumed.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
// Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }

}
