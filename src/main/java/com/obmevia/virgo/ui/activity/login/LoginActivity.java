/*
 * Runs the login screen, which offers several sign-in buttons and an agreement link. The activity
 * implements ThirdPartAuthView and passes itself to each login presenter, so those presenters can
 * drive the progress dialog, error toasts and the two completion callbacks. Both completion
 * callbacks start IM auto-login and send the device language to the server, whose reply then
 * registers the push alias. onProfileIncomplete then opens OobActivity, while onLoginComplete also
 * checks the local course data, preloads categories, ongoing plans and level definitions, and
 * opens MainActivity. The Weixin presenter is registered on the EventBus in initMainViews and
 * unregistered in onDestroy, and Facebook results arrive through onActivityResult.
 */
package com.obmevia.virgo.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.training.Category;
import com.obmevia.virgo.model.db.training.CategoryDao;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.model.db.training.CourseDao;
import com.obmevia.virgo.model.login.ThirdPartAuthErrCode;
import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.common.UpdateLangRequest;
import com.obmevia.virgo.net.training.PlanListOnGoingRequest;
import com.obmevia.virgo.net.training.PlanListResponse;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.activity.MainActivity;
import com.obmevia.virgo.ui.activity.oob.OobActivity;
import com.obmevia.virgo.ui.activity.setting.WebActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.utils.LangHelper;
import com.facebook.FacebookSdk;

import de.greenrobot.event.EventBus;

import java.util.List;

import app.ui.adapter.AppHelper;
import app.ui.adapter.AppPreferences;
import app.ui.adapter.CategoryPresenter;
import app.ui.adapter.FacebookLoginHelper;
import app.ui.adapter.ImManager;
import app.ui.adapter.NetworkProgressDialog;
import app.ui.adapter.PushServerManager;
import app.ui.adapter.ThirdPartAuthView;
import app.ui.adapter.TrainingLevelPresenter;
import com.android.volley.Response;
import app.ui.adapter.WeixinLoginPresenter;
import app.ui.adapter.XiaomiLoginPresenter;

public class LoginActivity extends BaseActivity implements View.OnClickListener, ThirdPartAuthView {
    /**
     * Tag for the log lines written when the language update fails.
     */
    private static String TAG = LoginActivity.class.getSimpleName();

    private NetworkProgressDialog progressDialog;
    private TextView copyrightView;
    private View wxLoginButton;
    private View fbLoginButton;
    private ImageView xmLoginButton;
    private ImageView phoneNumberLoginButton;

    /**
     * Static, so it holds the presenter built by the most recently created LoginActivity;
     * onDestroy unregisters whichever instance it holds at that time.
     */
    private static WeixinLoginPresenter wxLoginHelper;

    private XiaomiLoginPresenter xmLoginHelper;
    private FacebookLoginHelper fbLoginHelper;
    /**
     * Set only in loadOngoingPlan, to a CategoryPresenter built with a null second argument.
     */
    private CategoryPresenter loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initStatusBar() {
        setStatusBarColor(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before initMainViews, which constructs the FacebookLoginHelper.
        FacebookSdk.sdkInitialize(getApplicationContext());
        initMainViews();

        // Only the presence of the "notification_id" extra matters; its value is never read.
        if (getIntent().hasExtra("notification_id")) {
            showLogoutNotice();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Covers an existing instance that receives a new intent instead of being recreated, so
        // the logout notice still appears.
        if (intent.hasExtra("notification_id")) {
            showLogoutNotice();
        }
    }

    //region init main views
    private void initMainViews() {
        initLoginButtons();

        copyrightView = (TextView) findViewById(R.id.copyright);
        copyrightView.setOnClickListener(this);

        wxLoginButton = findViewById(R.id.wxLogin);
        wxLoginButton.setOnClickListener(this);
        // The activity is passed both as context and as the ThirdPartAuthView that receives the
        // presenter's callbacks.
        wxLoginHelper = new WeixinLoginPresenter(this, this);
        // The EventBus keeps this registration until onDestroy unregisters it.
        EventBus.getDefault().register(wxLoginHelper);
    }

    private void initLoginButtons() {
        xmLoginButton = (ImageView) findViewById(R.id.xmLogin);
        xmLoginButton.setOnClickListener(this);
        phoneNumberLoginButton = (ImageView) findViewById(R.id.phoneNumberLogin);
        phoneNumberLoginButton.setOnClickListener(this);

        xmLoginHelper = new XiaomiLoginPresenter(this, this);

        fbLoginHelper = new FacebookLoginHelper(this, this);
        fbLoginButton = findViewById(R.id.fbLogin);
        // The Facebook button has its own listener, so it does not go through the network check in
        // onClick.
        fbLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fbLoginHelper.loginWithFacebook(LoginActivity.this);
            }
        });
    }

    //endregion

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that happens before initMainViews has set the field.
        if (wxLoginHelper != null) {
            EventBus.getDefault().unregister(wxLoginHelper);
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded whatever its requestCode, so the helper decides which results
        // belong to it.
        if (fbLoginHelper != null) {
            fbLoginHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Returns without doing anything when there is no network; this applies to every view
        // routed here, including the agreement link.
        if (!AppHelper.checkNetwork()) {
            return;
        }

        switch (v.getId()) {
            case R.id.copyright:
                showAgreement();
                break;
            case R.id.xmLogin:
                xmLoginHelper.login();
                break;
            case R.id.wxLogin:
                wxLoginHelper.login();
                break;
            case R.id.phoneNumberLogin:
                Intent phoneNumberIntent = new Intent(this, SMSCodeLoginActivity.class);
                startActivity(phoneNumberIntent);
                // Registers this login activity with VirgoApp after the phone-login screen starts;
                // it is not finished here.
                VirgoApp.getInstance().addActivity(this);
                break;
            default:
                break;
        }
    }

    private void showAgreement() {
        String url;
        // EN and JP both get the English agreement page, and every other language type gets the
        // other page; for example, JP loads the English page.
        LangHelper.LANG_TYPE lang = LangHelper.getDefaultLangType();
        if (lang.equals(LangHelper.LANG_TYPE.EN) || lang.equals(LangHelper.LANG_TYPE.JP)) {
            url = "http://vendor.example/agreement_en.html";
        } else {
            url = "http://vendor.example/agreement_chs.html";
        }
        Intent intent = new Intent(this, WebActivity.class);
        Bundle b = new Bundle();
        // WebActivity reads the page from "url_key" and its title from "title_key".
        b.putString("url_key", url);
        b.putString("title_key", getString(R.string.agreement));
        intent.putExtras(b);
        startActivity(intent);
    }

    private void showLogoutNotice() {
        // The dialog cannot be cancelled, so it stays open until the positive button is pressed.
        new MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .cancelable(false)
                .content(R.string.logout_notice_content)
                .positiveText(R.string.I_know)
                .build()
                .show();
    }

    @Override
    public void showProgressDialog() {
        // The dialog is created lazily, and hideProgressDialog clears the field, so each show
        // after a hide builds a fresh dialog.
        if (progressDialog == null) {
            progressDialog = NetworkProgressDialog.create(this);
        }
        progressDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void showError(RequestCode requestCode, ErrCode errCode, Object... pairs) {
        // Only the message of errCode is shown; requestCode and pairs are ignored.
        Toast.makeText(LoginActivity.this, errCode.Msg(), Toast.LENGTH_LONG).show();
    }

    //region ThirdPartAuthView callback
    @Override
    public void onAuthError(ThirdPartAuthErrCode error) {
        // Shows the error's own message text for as long as a long toast lasts.
        Toast.makeText(LoginActivity.this, error.errMsg, Toast.LENGTH_LONG).show();
    }

    /**
     * Login finished: starts IM auto-login and the language sync, then opens OobActivity and
     * closes this screen. Unlike onLoginComplete, it does not preload plan or training data.
     */
    @Override
    public void onProfileIncomplete() {
        // The language request is only queued in Volley, so OobActivity starts without waiting for
        // its reply.
        ImManager.getInstance().autoLogin();
        updateLanguage();
        Intent intent = new Intent();
        intent.setClass(LoginActivity.this, OobActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Login finished: same steps as onProfileIncomplete, plus loadOngoingPlan, then opens MainActivity
     * and closes this screen.
     */
    @Override
    public void onLoginComplete() {
        ImManager.getInstance().autoLogin();
        updateLanguage();
        // Both loadOngoingPlan and updateLanguage only queue work, so MainActivity opens before
        // either request has finished.
        loadOngoingPlan();
        Intent intent = new Intent();
        intent.setClass(LoginActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
    //endregion

    private void registerPushAlias() {
        // Push is turned on for every user; the alias is set only when a user id is cached,
        // written as its decimal string, so user id 42 gives the alias "42".
        PushServerManager.getInstance().turnOnPush(getApplicationContext());
        long userId = UserInfoCache.getInstance().getUserId();
        if (userId != 0) {
            PushServerManager.getInstance().setAliasFor(
                    getApplicationContext(), "" + userId);
        }
    }

    private void updateLanguage() {
        // The language sent is the device default type, and its id is stored locally only if the
        // server accepts it.
        final LangHelper.LANG_TYPE langType = LangHelper.getDefaultLangType();
        UpdateLangRequest
                setLangReq = new UpdateLangRequest(langType.id, new Response.Listener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse response) {
                handleUpdateLangResponse(response);
            }

            public void handleUpdateLangResponse(BaseResponse response) {
                // Runs first on any server reply, and the error listener calls it as well, so the
                // push alias is registered once the request completes whatever the outcome.
                registerPushAlias();

                // Any server code other than ErrCode.OK leaves the stored language key unchanged
                // and only logs the message.
                if (response.getErrCode() == ErrCode.OK.Code()) {
                    AppPreferences.getInstance().setSysLanguageKey(langType.id);
                } else {
                    Log.e(TAG, "set lang failed, " + response.getErrMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "set lang failed, " + volleyError.getMessage());
                registerPushAlias();
            }
        });

        VolleyRequestManager.addRequest(setLangReq);
    }

    private void loadOngoingPlan() {
        // A user id of 0 means no cached user, so none of the preloading below runs.
        if (UserInfoCache.getInstance().getUserId() == 0) {
            return;
        }
        // The course check runs before the category load and the network requests, so missing or
        // incomplete course data is seeded first.
        syncCoursesIfNeeded();
        loadingDialog = new CategoryPresenter(this, null);
        loadingDialog.loadCategories(true);

        PlanListOnGoingRequest onGoingRequest = new PlanListOnGoingRequest(UserInfoCache.getInstance().getUserId(),
                new Response.Listener<PlanListResponse>() {
                    @Override
                    public void onResponse(PlanListResponse response) {
                        handlePlanListResponse(response);
                    }

                    public void handlePlanListResponse(PlanListResponse response) {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });

        VolleyRequestManager.addRequest(onGoingRequest);
        // Built with the application object rather than this activity, which finishes right after
        // onLoginComplete starts MainActivity.
        new TrainingLevelPresenter(VirgoApp.getInstance(), null).fetchAllLevelDefs();
    }

    private void syncCoursesIfNeeded() {
        // Training data is seeded only when the local category or course tables look incomplete.
        if (!needsCourseSync()) {
            return;
        }

        AppHelper.seedTrainingData();
    }

    /**
     * Returns true when the category list is missing, or any category's course list
     * is missing or does not match the category's course count.
     */
    private boolean needsCourseSync() {
        // For example, a category with course_num 5 but only 4 stored courses returns true, and so
        // does a category with no stored courses even if its course_num is 0.
        CategoryDao categoryDao = new CategoryDao(this);
        List<Category> categories = categoryDao.getCategoryList();
        if (categories == null || categories.isEmpty()) {
            return true;
        }

        CourseDao courseDao = new CourseDao(this);
        for (Category category : categories) {
            List<Course> courses = courseDao.getCourseList(category.getId());
            if (courses == null || courses.isEmpty() || courses.size() != category.course_num) {
                return true;
            }
        }

        return false;
    }
}
