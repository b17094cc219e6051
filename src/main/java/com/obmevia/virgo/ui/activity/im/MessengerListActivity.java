/*
 * Hosts the message list fragment under a toolbar. The back arrow closes the screen and the menu
 * icon opens NewChatActivity. GroupChatInfoActivity starts this screen after the user leaves a
 * group.
 */
package com.obmevia.virgo.ui.activity.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.fragment.im.MessengerListFragment;

public class MessengerListActivity extends BaseActivity {

    ImageView menuView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_messenger_list;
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
        ((TextView)findViewById(R.id.toolbar_title)).setText(R.string.messenger);
        // The menu icon is looked up with findViewById instead of being bound, and its image is
        // swapped for the new-chat icon.
        menuView = (ImageView) findViewById(R.id.toolbar_menu);
        menuView.setImageResource(R.mipmap.ic_new_chat);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MessengerListActivity.this, NewChatActivity.class));
            }
        });

        // replace puts a new MessengerListFragment into R.id.container, replacing whatever
        // fragment that container held.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new MessengerListFragment())
                .commit();
    }
}
