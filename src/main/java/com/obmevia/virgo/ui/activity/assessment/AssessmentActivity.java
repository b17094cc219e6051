/*
 * Hosts the assessment intro screen, where a start button drives an AssessmentFragment forward and
 * a coach portrait is filled in from a UserFactionPresenter. onCreate sets up the toolbar, creates
 * the button's progress drawable, starts the presenter load, then finds views, adds the fragment
 * and binds the button. While the fragment works it reports progress through a ProgressView
 * callback, which restyles the button and shows a percentage. When the fragment invokes its next
 * callback, the activity opens MainActivity and closes itself. The presenter's result arrives in
 * onGetKolUserInfo, which picks the portrait image.
 */
package com.obmevia.virgo.ui.activity.assessment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.kol.KolInfo;
import com.obmevia.virgo.model.db.kol.KolUserInfo;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.activity.MainActivity;
import com.obmevia.virgo.ui.fragment.oob.AssessmentFragment;
import com.obmevia.virgo.ui.widget.ProgressDrawable;

import com.bumptech.glide.Glide;
import app.ui.adapter.KolUserInfoView;
import app.ui.adapter.ObjectCallback;
import app.ui.adapter.ProgressView;
import app.ui.adapter.UserFactionPresenter;

public class AssessmentActivity extends BaseActivity implements KolUserInfoView {

    private Button startButton;
    private AssessmentFragment assessmentFragment;
    private ImageView portraitView;
    private UserFactionPresenter presenter;

    /**
     * Created once in onCreate and shared by all three progress callbacks: showProgress installs
     * it as the button background, setProgress updates it and hideProgress forces it to 100.
     */
    private ProgressDrawable progressDrawable;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_assessment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow only closes this screen and does not navigate anywhere else.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setBackgroundColor(Color.TRANSPARENT);

        progressDrawable = new ProgressDrawable(getResources().getColor(R.color.default_main_color));

        presenter = new UserFactionPresenter(this, this);
        // The result is delivered through this activity's KolUserInfoView methods, so
        // onGetKolUserInfo is where the portrait is set.
        presenter.loadFaction(0L);

        findViews();
        setupFragment();
        // This must run after findViews, because it dereferences startButton right away to attach
        // the click listener.
        bindListeners();
    }

    @Override
    protected void initStatusBar() {
        setStatusBarColor(getResources().getColor(R.color.default_bg_color));
    }

    private void findViews() {
        startButton = (Button) findViewById(R.id.button);
        portraitView = (ImageView) findViewById(R.id.coach_portrait);
    }

    private void bindListeners() {
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap only forwards to the fragment, which decides whether to show progress
                // or to fire the next callback.
                assessmentFragment.goNext();
            }
        });
    }

    private void setupFragment() {
        assessmentFragment = AssessmentFragment.newInstance();

        // commit() schedules the transaction, so the listeners below are attached to the fragment
        // object before it is added to the container.
        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.container, assessmentFragment)
            .commit();

        assessmentFragment.setListener(new ProgressView() {
            @Override
            public void showProgress() {
                startButton.setBackground(progressDrawable);
            }

            @Override
            public void setProgress(int progress) {
                progressDrawable.setProgress(progress);

                // The %% yields a literal percent sign, so a progress of 42 gives the download
                // title followed by " (42%)".
                String text = String.format("%s (%d%%)", getString(R.string.download_title), progress);
                startButton.setText(text);
            }

            @Override
            public void hideProgress() {
                // Forced to 100 so the drawable shows as full, whatever value was last reported.
                progressDrawable.setProgress(100);
                startButton.setText(R.string.start_assessment);
            }
        });

        assessmentFragment.setNextCallback(new ObjectCallback() {

            @Override
            public void onResult(Object any) {
                // The callback's argument is ignored, and finishing this activity keeps Back from
                // MainActivity from returning here.
                Intent intent = new Intent(AssessmentActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * These three view callbacks are left empty, so the presenter's loading state and its errors
     * produce no visible change on this screen.
     */
    @Override
    public void showProgressDialog() {

    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void showError(RequestCode requestCode, ErrCode errCode, Object... error) {

    }

    @Override
    public void onGetKolUserInfo(KolInfo kolInfo, KolUserInfo kolUserInfo) {
        // A non-null, non-empty portraits value is loaded with Glide bound to the application
        // object, so the request follows the application's lifecycle rather than this activity's.
        // Otherwise the default profile drawable is shown.
        if (kolInfo.getPortraits() != null && !kolInfo.getPortraits().isEmpty()) {
            Glide.with(VirgoApp.getInstance()).load(kolInfo.getPortraits()).into(portraitView);
        } else {
            portraitView.setImageResource(R.drawable.default_profile);
        }
    }
}
