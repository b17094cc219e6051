/*
 * Serves two phone-number flows from one screen: registering a new account (type 1) and retrieving
 * a password (type 2). The static starters put the type in the "type" extra and register the
 * calling activity with VirgoApp. onCreate takes the type from the saved state if there is one,
 * otherwise from the intent, and uses it to choose the title. The type is saved again in
 * onSaveInstanceState. PhoneNumberRegisterFragment is added at most once per container, whichever
 * path onCreate takes.
 */
package com.obmevia.virgo.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.fragment.oob.PhoneNumberRegisterFragment;

public class PhoneNumberRegisterActivity extends BaseActivity {
    // 1: register a new account, 2: retrieve password
    private int registerType = 1;
    private TextView titleView;

    /**
     * Starts the flow with type 1 and adds the caller to VirgoApp's activity list, which leaves
     * the caller running.
     */
    public static void startRegister(Activity activity) {
        Intent phoneNumberIntent = new Intent(activity, PhoneNumberRegisterActivity.class);
        phoneNumberIntent.putExtra("type", 1);
        activity.startActivity(phoneNumberIntent);
        VirgoApp.getInstance().addActivity(activity);
    }

    /**
     * Same as startRegister, but with type 2, so the retrieve-password title is shown.
     */
    public static void startRetrievePwd(Activity activity) {
        Intent phoneNumberIntent = new Intent(activity, PhoneNumberRegisterActivity.class);
        phoneNumberIntent.putExtra("type", 2);
        activity.startActivity(phoneNumberIntent);
        VirgoApp.getInstance().addActivity(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_number_register;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved value wins over the intent, so a recreated activity keeps the type it was
        // started with.
        if (savedInstanceState != null) {
            registerType = savedInstanceState.getInt("type");
        } else {
            // An intent without the "type" extra falls back to 1, the register flow.
            registerType = getIntent().getIntExtra("type", 1);
        }
        initTitle();
        // Called on every onCreate, including recreation; showRegisterFragment checks the
        // container itself instead of relying on savedInstanceState.
        showRegisterFragment();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setBackgroundColor(0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps registerType across recreation; onCreate reads it back with the same key.
        outState.putInt("type", registerType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initTitle() {
        titleView = (TextView) findViewById(R.id.toolbar_title);
        // Only 1 gets the register title; any other value, such as 2 or an unexpected 3, gets the
        // retrieve-password title.
        if (registerType == 1) {
            titleView.setText(getString(R.string.register));
        } else {
            titleView.setText(getString(R.string.title_activity_retrieve__pwd));
        }
    }

    private void showRegisterFragment() {
        // If a restored fragment already fills the container, no second copy is added.
        if (getSupportFragmentManager().findFragmentById(R.id.phone_num_register_container) != null) {
            return;
        }
        getSupportFragmentManager().beginTransaction().add(R.id.phone_num_register_container,
                PhoneNumberRegisterFragment.newInstance()).commit();
    }

    @Override
    protected void initStatusBar() {
        setStatusBarColor(0);
    }
}
