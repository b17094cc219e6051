/*
 * Hosts PhoneNumberLoginFragment under a transparent toolbar whose up arrow closes the screen. The
 * fragment is added only when there is no saved state, so a recreated activity keeps the restored
 * fragment.
 */
package com.obmevia.virgo.ui.activity.login;

import android.os.Bundle;
import android.view.View;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.fragment.oob.PhoneNumberLoginFragment;

public class PhoneNumberLoginActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_number_login;
    }

    @Override
    protected void initStatusBar() {
        setStatusBarColor(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The navigation icon enabled above just finishes this activity instead of going to a
        // parent.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setBackgroundColor(0);
        initTitle();
        // A non-null saved state means the fragment already exists and is being restored by the
        // FragmentManager.
        if (savedInstanceState == null) {
            showLoginFragment();
        }
    }

    private void initTitle() {
    }

    private void showLoginFragment() {
        getSupportFragmentManager().beginTransaction().add(R.id.phone_num_login_container,
                PhoneNumberLoginFragment.newInstance()).commit();
    }
}
