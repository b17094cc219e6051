/*
 * Shows the outcome after a grip's MAC arrives in the "gripmac" extra, choosing texts, image and
 * buttons from the grips stored in GripDao and from whether this MAC is the default cached in
 * UserInfoCache. Button taps lead to pairGrip, which may make the MAC the default and then either
 * opens GripsManagerActivity when the grip is already stored or asks GripPresenter to update it.
 * The presenter reports back through the DeviceGripView methods: the progress calls toggle
 * inProgress, which blocks repeat taps, onGetGrip closes the screen, and showError offers a retry.
 */
package com.obmevia.virgo.ui.activity.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.device.Grip;
import com.obmevia.virgo.model.db.device.GripDao;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import java.util.List;

import app.ui.adapter.AppHelper;
import app.ui.adapter.DeviceGripView;
import app.ui.adapter.GripOperations;
import app.ui.adapter.GripPresenter;

public class GripScanResultActivity extends BaseActivity implements DeviceGripView {
    private String gripMac;
    private TextView titleView;
    private Button finishButton;
    private ImageView stateImage;
    private TextView firstTipView;
    private TextView secondTipView;
    private TextView thirdTipView;
    private ViewGroup buttonLayout;
    private Button noButton;
    private Button yesButton;
    private GripOperations pairPresenter;
    private ProgressBar progressBar;
    /**
     * True between showProgressDialog and hideProgressDialog; while true, pairGrip ignores taps.
     */
    private boolean inProgress = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_grip_scan_result;
    }

    @Override
    protected void initStatusBar() {
        setStatusBarColor(getResources().getColor(R.color.black));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        // On first creation the MAC comes from the intent; after recreation it comes from the
        // state written in onSaveInstanceState.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            gripMac = intent.getStringExtra("gripmac");
        } else {
            gripMac = savedInstanceState.getString("gripmac");
        }
        // This activity is passed as the view, so the presenter's callbacks land in the overrides
        // below.
        pairPresenter = new GripPresenter(this, this);
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("gripmac", gripMac);
    }

    private void initViews() {
        titleView = findViewById(R.id.toolbar_title);
        finishButton = findViewById(R.id.finish);
        stateImage = findViewById(R.id.state_img);
        firstTipView = findViewById(R.id.first_tip);
        secondTipView = findViewById(R.id.second_tip);
        thirdTipView = findViewById(R.id.third_tip);
        buttonLayout = findViewById(R.id.button_l);
        noButton = findViewById(R.id.no);
        yesButton = findViewById(R.id.yes);
        progressBar = findViewById(R.id.progressBar);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("1111", gripMac);
                // The finish button pairs and makes the grip the default, the same as the yes
                // button.
                pairGrip(true);
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "No" still pairs the grip but leaves the cached default untouched.
                pairGrip(false);
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pairGrip(true);
            }
        });
        GripDao gripDao = new GripDao(this);
        List<Grip> grips = gripDao.getAll();
        // With no stored grips, the screen shows the first-pair success texts and offers only the
        // finish button.
        if (grips == null || grips.size() <= 0) {
            titleView.setText(R.string.title_activity_grip_scan_result);
            stateImage.setImageResource(R.mipmap.device_default);
            firstTipView.setText(R.string.pair_success);
            secondTipView.setText(R.string.can_use_grip);
            thirdTipView.setText(R.string.lets_moveit);
            finishButton.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.GONE);
        } else {
            // isAdded picks the title; isDefault picks the image and tips and whether the single
            // finish button or the yes/no pair is shown.
            boolean isAdded = gripDao.exists(gripMac);
            boolean isDefault = gripMac.equals(UserInfoCache.getInstance().getGripsMac());
            titleView.setText(isAdded ? R.string.title_activity_grip_scan_result_2 : R.string.title_activity_grip_scan_result);
            stateImage.setImageResource(isDefault ? R.mipmap.device_default : R.mipmap.device_added);
            firstTipView.setText(isDefault ? R.string.has_paired : R.string.set_to_default);
            secondTipView.setText(isDefault ? R.string.can_use_grip : R.string.more_than_one_grip);
            thirdTipView.setText(R.string.can_change_later);
            finishButton.setVisibility(isDefault ? View.VISIBLE : View.GONE);
            buttonLayout.setVisibility(isDefault ? View.GONE : View.VISIBLE);
        }
    }

    private void pairGrip(boolean isDefault) {
        // Taps during a running request are dropped, so only one update is sent at a time.
        if (!inProgress) {
            if (isDefault) {
                // The default is set before the stored check, so even an already stored grip
                // becomes the default.
                UserInfoCache.getInstance().setGripsMac(gripMac);
            }
            GripDao gripDao = new GripDao(this);
            boolean isAdded = gripDao.exists(gripMac);
            // A grip that is already stored skips the server call and opens the grips manager;
            // otherwise the presenter sends the user id, MAC and formatted name.
            if (isAdded) {
                openGripsManager();
            } else {
                pairPresenter.updateGrip(UserInfoCache.getInstance().getUserId(), gripMac, AppHelper.formatDeviceName(gripMac));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key presses are not passed to the superclass; other keys are.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void openGripsManager() {
        Intent intent = new Intent(this, GripsManagerActivity.class);
        startActivity(intent);
        // Closes this screen after starting the manager so it is not left underneath.
        finish();
    }

    @Override
    public void onGetGrip(Grip grip) {
        // A completed update closes the screen; the grip itself is not used here.
        finish();
    }

    @Override
    public void showProgressDialog() {
        inProgress = true;
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgressDialog() {
        inProgress = false;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(RequestCode code, ErrCode errCode, Object... args) {
        // The Snackbar is anchored on stateImage and offers a retry that acts only for ADD_GRIP;
        // other request codes do nothing when tapped.
        Snackbar.make(stateImage, errCode.Msg(), Snackbar.LENGTH_SHORT)
                .setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (code) {
                            case ADD_GRIP:
                                // The args must arrive in updateGrip order: user id as a Long,
                                // then the MAC, then the device name.
                                pairPresenter.updateGrip((long) args[0], (String) args[1], (String) args[2]);
                                break;
                        }
                    }
                })
                .show();
    }
}
