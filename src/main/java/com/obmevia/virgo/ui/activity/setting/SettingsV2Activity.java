/*
 * Settings screen that links to the product page, feedback, the user manual and the agreement,
 * shows the app version and the selected server, and runs logout. onCreate builds the views and
 * then asks the server for the latest version, so a badge can flag an update. Every clickable row
 * goes through the single onClick switch. Logout and switching server both call performLogout,
 * which ends the session with IM, Facebook, push, pending requests, the user cache and the
 * database. goToLogin then opens LoginActivity, posts a LogoutEvent and closes this screen.
 */
package com.obmevia.virgo.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.ServerEnvEnum;
import com.obmevia.virgo.model.db.DatabaseHelper;
import com.obmevia.virgo.model.event.LogoutEvent;
import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.login.LogoutRequest;
import com.obmevia.virgo.net.update.VersionCheckRequest;
import com.obmevia.virgo.net.update.VersionCheckResponse;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.activity.login.LoginActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.utils.LangHelper;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import de.greenrobot.event.EventBus;

import app.ui.adapter.ApiConfig;
import app.ui.adapter.AppPreferences;
import app.ui.adapter.ChannelHelper;
import app.ui.adapter.PushServerManager;
import app.ui.adapter.ReportPolicy;
import app.ui.adapter.VersionComparator;
import com.android.volley.Response;

public class SettingsV2Activity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private View productView;
    private View feedbackView;
    private View policyView;
    private View logoutView;
    private View userManualView;
    private TextView versionText;
    private View versionLayout;
    /**
     * Shown or hidden only by the version reply in checkVersion; until that reply arrives it keeps
     * the visibility set in the layout.
     */
    private View newVersionBadge;
    /**
     * Row that opens the server picker; initViews hides it, so the picker can be reached only
     * after the row is made visible.
     */
    private View envView;
    private TextView serverNameView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings_v2;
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
        // Runs after initViews because the version reply writes to newVersionBadge, which must
        // already be bound.
        checkVersion();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(R.string.setting);
        versionText = (TextView) findViewById(R.id.version);
        versionLayout = findViewById(R.id.version_ll);
        productView = findViewById(R.id.product);
        feedbackView = findViewById(R.id.feedback);
        policyView = findViewById(R.id.policy);
        logoutView = findViewById(R.id.logout);
        userManualView = findViewById(R.id.user_manual);
        envView = findViewById(R.id.env);
        serverNameView = (TextView) findViewById(R.id.server_name);

        newVersionBadge = findViewById(R.id.new_version);

        // The env row starts hidden but still gets the click listener below, so making it visible
        // is enough for it to work.
        envView.setVisibility(View.GONE);

        envView.setOnClickListener(this);

        // Reads the stored env id, which is 1-based as the picker dialog assumes, and shows the
        // name resource of that env.
        serverNameView.setText(ServerEnvEnum.getEnv(AppPreferences.getInstance().getServerEnv()).envNameRes);

        // A failure to read the version is only logged and leaves the version text as the layout
        // set it, so the screen still opens.
        try {
            String appVersionString = ReportPolicy.getAppVersion(this);
            versionText.setText(appVersionString);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        productView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        policyView.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        userManualView.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
    }

    private void openAgreement() {
        LangHelper.LANG_TYPE type = LangHelper.getDefaultLangType();
        String url = "http://product.example/agreement_chs.html";

        // Only EN and JP get the English agreement; every other language type falls back to the
        // Chinese page.
        if (!type.equals(LangHelper.LANG_TYPE.EN) && !type.equals(LangHelper.LANG_TYPE.JP)) {
            url = "http://product.example/agreement_chs.html";
        } else {
            url = "http://product.example/agreement_en.html";
        }

        // WebActivity reads the page address from "url_key" and the toolbar title from
        // "title_key".
        Intent intent = new Intent(this, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url_key", url);
        bundle.putString("title_key", getString(R.string.agreement));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void showServerEnvDialog() {
        int env = AppPreferences.getInstance().getServerEnv();

        // server env ids start at 1, list positions at 0
        new MaterialDialog.Builder(this).title(R.string.server_setting).theme(Theme.LIGHT).contentColorRes(R.color.black).items(R.array.server_env).itemsCallbackSingleChoice(env - 1, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                // Order matters here. Logout runs while the preferences still hold the old env.
                // Then the new id is saved: list position i plus one, so position 0 stores 1. The
                // label is updated and ApiConfig reloads its URLs before the login screen opens
                // against the new server.
                performLogout();
                AppPreferences.getInstance().setServerEnv(i + 1);
                serverNameView.setText(ServerEnvEnum.getEnv(i + 1).envNameRes);
                ApiConfig.reloadUrls();
                goToLogin();

                return true;
            }
        }).positiveText(R.string.save).show();
    }

    private void openProductIntro() {
        Intent intent = new Intent(this, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url_key", "http://product.example");
        bundle.putString("title_key", getString(R.string.product_introduction));
        intent.putExtras(bundle);
        startActivity(intent);
    }
    /**
     * Logout happens only after the user confirms; cancel just closes the dialog.
     */
    private void showLogoutDialog() {
        new MaterialDialog.Builder(this).theme(Theme.LIGHT).content(
                getString(R.string.logout_confirm)).positiveText(getString(R.string.quit)).negativeText(getString(R.string.cancel)).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                logoutAndExit();
            }
        }).build().show();
    }

    /**
     * Ends the session on every service the app signs into. It does not navigate, so callers
     * follow it with goToLogin.
     */
    private void performLogout() {
        // log out of the NetEase IM service
        NIMClient.getService(AuthService.class).logout();

        // log out of Facebook
        logoutFacebook();

        // cancel pending requests and stop push
        VolleyRequestManager.cancelAll();
        PushServerManager.getInstance().turnOffPush(getApplicationContext());
        PushServerManager.getInstance().stopPush(getApplicationContext());

        // Queued after cancelAll, so the logout request is not cancelled along with the pending
        // ones.
        sendLogoutRequest();

        // clear user cache
        UserInfoCache.getInstance().clear();
        // clear db data
        DatabaseHelper.logout();
    }

    private void logoutAndExit() {
        performLogout();
        goToLogin();
    }

    /**
     * With no current access token nothing is sent. Otherwise a Graph DELETE on the user's
     * permissions runs asynchronously. Only when it completes, whether it succeeded or failed,
     * does the LoginManager log out and the stored token get cleared.
     */
    public void logoutFacebook() {
        // Initialises the SDK so the current AccessToken can be read even if the SDK was not
        // started earlier.
        FacebookSdk.sdkInitialize(this.getApplicationContext());
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (null != accessToken) {
            new GraphRequest(AccessToken.getCurrentAccessToken(),
                    "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    LoginManager.getInstance().logOut();
                    AccessToken.setCurrentAccessToken(null);
                }
            }).executeAsync();
        }
    }

    /**
     * The reply and any error are ignored; performLogout clears local state whatever the server
     * answers.
     */
    private void sendLogoutRequest() {
        LogoutRequest request = new LogoutRequest(new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleLogoutResponse((BaseResponse) response);
            }

            public void handleLogoutResponse(BaseResponse response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        VolleyRequestManager.addRequest(request);
    }

    /**
     * The LogoutEvent lets other subscribers on the default EventBus react to the logout, and
     * finish removes this screen from the back stack.
     */
    private void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);

        EventBus.getDefault().post(new LogoutEvent());

        finish();
    }

    private void openUserManual() {
        Intent intent = new Intent(this, UserManualActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Views whose id has no case are ignored.
        switch (v.getId()) {
            case R.id.logout:
                showLogoutDialog();
                break;
            case R.id.product:
                openProductIntro();
                break;
            case R.id.feedback:
                Intent feedbackIntent = new Intent(this, FeedbackActivity.class);
                startActivity(feedbackIntent);
                break;
            case R.id.policy:
                openAgreement();
                break;
            case R.id.user_manual:
                openUserManual();
                break;
            case R.id.version_ll:
                // Tapping the version row hands a check to VersionCheckRequest.checkVersion with
                // this activity, apart from the automatic check made at startup.
                VersionCheckRequest.checkVersion(this);
                break;
            case R.id.env:
                showServerEnvDialog();
                break;
        }
    }

    /**
     * Sends the installed version name as the request argument. On an OK reply it compares that
     * name with the latest version the server reports. The badge is shown only when compareVersion
     * returns a negative value and hidden otherwise. A non-OK code, a network error or a
     * comparison exception leaves the badge as it was.
     */
    public void checkVersion() {
        // Final because the anonymous listener below reads it when the reply arrives.
        final String currentVersion = ChannelHelper.getVersionName(this, this.getPackageName());
        String channel = ChannelHelper.getVersionName(this, this.getPackageName());
        VersionCheckRequest request = new VersionCheckRequest(channel, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleVersionResponse((VersionCheckResponse) response);
            }

            public void handleVersionResponse(VersionCheckResponse response) {
                if (response.getErrCode() == ErrCode.OK.Code()) {
                    VersionCheckResponse.UpdateInfo info = response.getUpdateInfo();
                    try {
                        int result = VersionComparator.compareVersion(currentVersion, info.getLatestVersion());
                        newVersionBadge.setVisibility(result < 0 ? View.VISIBLE : View.GONE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        VolleyRequestManager.addRequest(request);
    }
}
