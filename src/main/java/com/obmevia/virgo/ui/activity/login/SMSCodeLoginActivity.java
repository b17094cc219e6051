/*
 * Opens the SMS-code login screen that LoginActivity starts for phone login. At each creation it
 * loads contact phone numbers into ContactPhoneCache. It then sets up a transparent toolbar with a
 * title and an up arrow that finishes the activity. SMSCodeLoginFragment is added only on first
 * creation, and a recreated activity keeps the fragment the FragmentManager restores.
 */
package com.obmevia.virgo.ui.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.fragment.oob.SMSCodeLoginFragment;

import app.ui.adapter.ContactPhoneCache;

public class SMSCodeLoginActivity extends BaseActivity {

    private TextView titleView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smscode_login;
    }

    @Override
    protected void initStatusBar() {
        setStatusBarColor(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every onCreate, including recreation, and before the fragment is added.
        ContactPhoneCache.getInstance().loadPhoneNumbers();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Pressing the navigation icon finishes this activity and returns to the screen
        // underneath, the login screen when started from LoginActivity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setBackgroundColor(0);
        initTitle();
        // With saved state the fragment is already being restored, so adding it again would
        // duplicate it.
        if (savedInstanceState == null) {
            showLoginFragment();
        }
    }

    private void initTitle() {
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(R.string.title_activity_phone_number_login);
    }

    private void showLoginFragment() {
        getSupportFragmentManager().beginTransaction().add(R.id.sms_code_login_container,
                SMSCodeLoginFragment.newInstance()).commit();
    }
}
