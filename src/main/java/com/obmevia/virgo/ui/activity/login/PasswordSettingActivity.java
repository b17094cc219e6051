/*
 * Shows the password-setting step by hosting PasswordSettingFragment under a transparent toolbar,
 * and the back key cannot leave the page. The fragment is added only on first creation, so after
 * recreation the FragmentManager's restored fragment is used instead of a duplicate.
 */
package com.obmevia.virgo.ui.activity.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.fragment.oob.PasswordSettingFragment;

public class PasswordSettingActivity extends BaseActivity {
    private TextView titleView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A colour of 0 makes the toolbar from BaseActivity fully transparent.
        toolbar.setBackgroundColor(0);
        initTitle();
        // A non-null state means the FragmentManager is restoring the earlier fragment, and adding
        // one here would stack a second copy.
        if (savedInstanceState == null) {
            showSettingFragment();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super keeps BaseActivity from handling back; all other
        // keys pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;  // back key is disabled on this page
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initStatusBar() {
        setStatusBarColor(0);
    }

    private void initTitle() {
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(R.string.title_activity_setting_pwd);
    }

    private void showSettingFragment() {
        getSupportFragmentManager().beginTransaction().add(R.id.pwd_setting_container,
                PasswordSettingFragment.newInstance()).commit();
    }
}
