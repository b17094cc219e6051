/*
 * Runs the first-use guide as a three-step fragment flow: profile, then coach list, then coach
 * guide, with a shared action button and skip link owned by this activity. The action button asks
 * whichever fragment is in currentFragment to advance. The profile and coach list next callbacks
 * answer by replacing the container content and moving currentFragment forward, and the coach list
 * also hands the chosen KolInfo to the guide. With the change_coach extra the flow starts on the
 * coach list and back only closes the screen; otherwise it starts on profile (or the saved step)
 * and back logs out. onCreate also queues a token request and starts background video downloads.
 */
package com.obmevia.virgo.ui.activity.oob;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.kol.KolInfo;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.login.QiniuTokenRequest;
import com.obmevia.virgo.net.login.QiniuTokenResponse;
import com.obmevia.virgo.net.sourcemanager.NetworkSourceManager;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.activity.login.LoginActivity;
import com.obmevia.virgo.ui.fragment.oob.CoachGuideFragment;
import com.obmevia.virgo.ui.fragment.oob.CoachListV2Fragment;
import com.obmevia.virgo.ui.fragment.oob.OobBaseFragment;
import com.obmevia.virgo.ui.fragment.oob.ProfileFragment;
import com.obmevia.virgo.ui.widget.ProgressDrawable;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.tong.rainstorm.core.RainstormException;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.ButtonViewHolder;
import app.ui.adapter.ObjectCallback;
import app.ui.adapter.ProgressView;
import com.android.volley.Response;
import app.ui.adapter.TaskListener;
import app.ui.adapter.ApiConfig;

/**
 * 激活引导界面
 */

public class OobActivity extends BaseActivity implements OobBaseFragment.StepHost {
    /**
     * The three step fragments are created once in initFragments and also kept in fragments in the
     * order profile (0), coach list (1), coach guide (2); that position is the index saved as
     * state.
     */
    private ProfileFragment profileFragment;
    private CoachListV2Fragment coachListFragment;
    private CoachGuideFragment coachGuideFragment;
    /**
     * Fragment now in the container and the target of the action button; it must always be one of
     * the entries of fragments so onSaveInstanceState stores a valid index rather than -1.
     */
    private OobBaseFragment currentFragment;

    /**
     * Index into fragments restored from the saved bundle. It is never changed after onCreate.
     */
    private int state = 0;
    /**
     * Read from the change_coach intent extra before initFragments runs, because that method
     * passes it on to the coach list and uses it to choose the first fragment.
     */
    private boolean changeCoach;
    /**
     * The coach chosen on the coach list. It is saved with "state", so a recreated activity hands it
     * to the coach guide again.
     */
    private KolInfo kolInfo;
    /**
     * Shared footer button: the coach list and guide reach it through their footer providers, and
     * the guide's progress listener repaints it during downloads.
     */
    private Button actionButton;
    private TextView titleView;
    private List<Fragment> fragments = new ArrayList<>();
    private TextView notNowView;
    /**
     * Background put on the action button while the coach guide reports download progress, tinted
     * with the main colour.
     */
    private ProgressDrawable progressDrawable;

    private final int stepCount = 5;

    /**
     * Counts onNextRequested calls from zero; it is not written in onSaveInstanceState, so it
     * starts again at zero after recreation.
     */
    private int step = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_oob;
    }

    @Override
    protected void initStatusBar() {
        // Zero is a fully transparent colour, so the layout shows through the status bar, matching
        // the transparent toolbar set in onCreate.
        this.setStatusBarColor(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //标记已经显示过新人引导，无论接下来用户是否完成本次引导
        UserInfoCache.getInstance().setTourGuideShown(true);

        // Restores the step index and the chosen coach written in onSaveInstanceState so a
        // recreated activity reopens on the same fragment.
        if (savedInstanceState != null) {
            state = savedInstanceState.getInt("state");
            kolInfo = savedInstanceState.getParcelable("kol_info");
        }

        changeCoach = getIntent().getBooleanExtra("change_coach", false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar arrow follows the same rule as the back key in onKeyDown.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeCoach) {
                    //返回
                    finish();
                } else {
                    logout();
                }
            }
        });

        toolbar.setBackgroundColor(Color.TRANSPARENT);

        progressDrawable = new ProgressDrawable(getResources().getColor(R.color.default_main_color));
        // Order matters: changeCoach and kolInfo must already be set because initFragments reads
        // both, and the views are looked up only afterwards; the footer providers read
        // actionButton only when called, so they see the button once initViews has run.
        initFragments();
        initViews();
        bindListeners();

        // Only onboarding mode uses the restored index; in change-coach mode the coach list picked
        // by initFragments is kept even after recreation. On a fresh start state is 0, which again
        // selects the profile fragment.
        if (!changeCoach) {
            currentFragment = (OobBaseFragment) fragments.get(state);
        }
        // This first display uses no animation, unlike the step transitions in the next callbacks.
        showCurrentFragment();

        //提前获取七牛Token
        VolleyRequestManager.addRequest(new QiniuTokenRequest(new Response.Listener<QiniuTokenResponse>() {
            @Override
            public void onResponse(QiniuTokenResponse response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));

        //提前预加载
        preloadVideos();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves where the flow stands, for example 2 once the coach guide is showing, so onCreate
        // can reopen that fragment.
        outState.putInt("state", fragments.indexOf(currentFragment));
        outState.putParcelable("kol_info", kolInfo);
    }

    private void initViews() {
        actionButton = (Button) findViewById(R.id.button);
        titleView = (TextView) findViewById(R.id.toolbar_title);

        if (changeCoach) {
            titleView.setText("教练");
        } else {
            titleView.setText(R.string.title_activity_complete_user_info);
        }

        notNowView = (TextView) findViewById(R.id.not_now);
    }

    private void bindListeners() {
        //点击时候的回调监听
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity does no checking of its own here; what advancing means is left to
                // the fragment now shown.
                currentFragment.goNext();
            }
        });

        notNowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The skip link always targets the coach guide, whichever fragment is currently
                // shown.
                coachGuideFragment.goSkip();
            }
        });
    }


    private void showCurrentFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.oob_container, currentFragment)
                .commit();
    }

    //这里添加有几个界面.
    private void initFragments() {
        // Each fragment object is created once and reused by every transition, so the indices in
        // fragments stay valid for onSaveInstanceState.
        profileFragment = ProfileFragment.newInstance();// 个人信息.
        coachListFragment = CoachListV2Fragment.newInstance();//教练列表.
        coachGuideFragment = CoachGuideFragment.newInstance();//引导界面,
        // On a fresh start kolInfo is still null at this point; the coach list's next callback
        // supplies the coach later.
        coachGuideFragment.setKolInfo(kolInfo);
        fragments.add(profileFragment);
        fragments.add(coachListFragment);
        fragments.add(coachGuideFragment);

        // The coach list and coach guide both use the activity's button and skip link as their
        // footer; getRootView returns the skip link itself, not a container.
        coachListFragment.setFooterProvider(new ButtonViewHolder() {
            @Override
            public Button getButton() {
                return actionButton;
            }

            @Override
            public View getRootView() {
                return notNowView;
            }
        });

        coachGuideFragment.setFooterProvider(new ButtonViewHolder() {
            @Override
            public Button getButton() {
                return actionButton;
            }

            @Override
            public View getRootView() {
                return notNowView;
            }
        });

        //当步骤完成的时候,
        profileFragment.setNextCallback(new ObjectCallback() {
            @Override
            public void onResult(Object result) {
                //replace
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // After profile: slides in the coach list and hides the toolbar, which nothing in
                // this activity makes visible again; the result object is ignored. INVISIBLE keeps
                // the toolbar's space in the layout.
                ft.setCustomAnimations(R.anim.right_in, R.anim.left_out);
                ft.replace(R.id.oob_container, coachListFragment).commit();
                currentFragment = coachListFragment;
                toolbar.setVisibility(View.INVISIBLE);
            }
        });

        coachListFragment.setNextCallback(new ObjectCallback() {
            @Override
            public void onResult(Object result) {
                // The coach list must pass a KolInfo as its result; any other type throws
                // ClassCastException here.
                KolInfo kolDetailInfo = (KolInfo) result;

                // Kept in the field as well as in the fragment so onSaveInstanceState can write it
                // out.
                kolInfo = kolDetailInfo;
                coachGuideFragment.setKolInfo(kolDetailInfo);

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.right_in, R.anim.left_out);
                ft.replace(R.id.oob_container, coachGuideFragment).commit();
                // currentFragment changes right after the commit, so the next action-button press
                // goes to the guide.
                currentFragment = coachGuideFragment;
            }
        });

        // The guide drives the download display on the shared button through this listener.
        coachGuideFragment.setListener(new ProgressView() {
            @Override
            public void showProgress() {
                actionButton.setBackground(progressDrawable);
            }

            @Override
            public void setProgress(int progress) {
                progressDrawable.setProgress(progress);
                // For progress 42 the label is the download title followed by " (42%)"; the %% in
                // the format yields the literal percent sign.
                String text = String.format("%s (%d%%)", getString(R.string.download_title), progress);
                actionButton.setText(text);
            }

            @Override
            public void hideProgress() {
                // Forces the drawable to full and switches the label to the assessment text,
                // whatever progress was last reported.
                progressDrawable.setProgress(100);
                actionButton.setText(R.string.assessment);
            }
        });

        coachGuideFragment.setNextCallback(new ObjectCallback() {
            @Override
            public void onResult(Object o) {
            }
        });

        Bundle bundle = new Bundle();
        // The coach list receives the mode as its change_coach argument; the arguments are set
        // here, before the fragment is ever attached.
        bundle.putBoolean("change_coach", changeCoach);
        coachListFragment.setArguments(bundle);

        // Start fragment before onCreate applies any saved index: the coach list when changing
        // coach, profile otherwise.
        currentFragment = changeCoach ? coachListFragment : profileFragment;
    }

    private void logout() {
        // Login is started first, then the cached user data is cleared and this screen closes, so
        // back cannot return to the guide.
        startActivity(new Intent(OobActivity.this, LoginActivity.class));
        UserInfoCache.getInstance().clear();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and does what the toolbar arrow does: in change-coach mode it
        // closes this screen, during onboarding it logs out.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (changeCoach) {
                finish();
            } else {
                logout();
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void preloadVideos() {
        final ArrayList<String> urls = new ArrayList<>();
        urls.add(ApiConfig.host("https://media.example/tips_pu_720p.mp4"));
        urls.add(ApiConfig.host("https://media.example/tips_aw_720p.mp4"));
        urls.add(ApiConfig.host("https://media.example/tips_rb_720p.mp4"));
        urls.add(ApiConfig.host("https://media.example/tips_jr_720.mp4"));

        // Only clips not yet on disk are downloaded, so later launches skip the ones already
        // stored; progress and results are not used here.
        for (final String url : urls) {
            if (!NetworkSourceManager.getInstance().existOnDisk(url)) {
                NetworkSourceManager.getInstance().downloadSource(url, new TaskListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(long downloaded, long total, int percent) {

                    }

                    @Override
                    public void onSuccess(Object result) {

                    }

                    @Override
                    public void onFailed(RainstormException e) {

                    }
                });
            }
        }
    }

    @Override
    public int getStepIndex() {
        return 5;
    }

    @Override
    public int getStepCount() {
        return step;
    }

    @Override
    public void onNextRequested() {
        // Each request to move on raises the count by one and logs the new value; nothing here
        // changes the shown fragment.
        step++;
        Log.e("OOb", "---increase Step :" + step);
    }
}
