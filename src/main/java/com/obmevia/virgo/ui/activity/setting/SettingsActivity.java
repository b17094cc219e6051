/*
 * Shows the settings screen with the version name, links to the feedback and about screens, a
 * version check and a logout button. Logout asks for confirmation first. On confirming, it signs
 * out of Facebook when the cached login type is 4, turns off push and queues a logout request. It
 * then clears UserInfoCache and calls DatabaseHelper.logout, opens LoginActivity, posts a
 * LogoutEvent on the default EventBus and finishes. Local data is cleared without waiting for the
 * server, and the request's response and errors are ignored.
 */
package com.obmevia.virgo.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.DatabaseHelper;
import com.obmevia.virgo.model.event.LogoutEvent;
import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.login.LogoutRequest;
import com.obmevia.virgo.net.update.VersionCheckRequest;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.activity.login.LoginActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.facebook.login.LoginManager;

import de.greenrobot.event.EventBus;

import app.ui.adapter.ChannelHelper;
import app.ui.adapter.PushServerManager;
import com.android.volley.Response;

public class SettingsActivity extends BaseActivity {


    private TextView titleView;
    private View feedbackView;
    private View aboutView;
    private View versionUpdateView;
    private TextView versionCodeView;
    private Button logoutButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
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

        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(R.string.setting);
        feedbackView = findViewById(R.id.feedback);
        aboutView = findViewById(R.id.about);
        versionUpdateView = findViewById(R.id.version_update);
        logoutButton = (Button) findViewById(R.id.logout);
        versionCodeView = (TextView) findViewById(R.id.version_code);

        // Shows the version name that ChannelHelper reads for this app's own package.
        versionCodeView.setText(ChannelHelper.getVersionName(this, getPackageName()));

        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, FeedbackActivity.class));
            }
        });

        aboutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, AboutActivity.class));
            }
        });

        versionUpdateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check and whatever it shows are left to VersionCheckRequest, with this
                // activity as the context.
                VersionCheckRequest.checkVersion(SettingsActivity.this);
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });
    }

    private void showLogoutDialog() {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .content(getString(R.string.logout_confirm))
                .positiveText(getString(R.string.quit))
                .negativeText(getString(R.string.cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog,
                                  DialogAction dialogAction) {
                        // Only the positive button logs out; cancelling or dismissing the dialog
                        // leaves the user signed in.
                        logout();
                    }
                })
                .build();
        dialog.show();
    }

    private void logout() {
        // Only login type 4 needs a separate SDK sign-out; every other type goes straight to the
        // shared steps below.
        switch (UserInfoCache.getInstance().getLoginType()) {
            case 4: // Facebook login
                LoginManager.getInstance().logOut();
                break;
            default:
                break;
        }
        PushServerManager.getInstance().turnOffPush(getApplicationContext());
        // The request is built before UserInfoCache.clear runs, so anything it reads while being
        // built still sees the signed-in user.
        requestLogout();
        UserInfoCache.getInstance().clear();
        DatabaseHelper.logout();
        goToLogin();
    }

    private void requestLogout() {
        // Both listeners are empty, so success and failure are treated alike and logout continues
        // either way.
        LogoutRequest request = new LogoutRequest(
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((BaseResponse) response);
                    }

                    public void handleResponse(BaseResponse response) {
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError e) {
                    }
                });
        VolleyRequestManager.addRequest(request);
    }

    private void goToLogin() {
        Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);
        // Posted after LoginActivity is started, so any subscribers to LogoutEvent can react;
        // finish then removes this screen from the back stack.
        EventBus.getDefault().post(new LogoutEvent());
        finish();
    }
}
