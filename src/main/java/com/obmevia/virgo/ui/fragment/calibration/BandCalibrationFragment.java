/*
 * Calibrates a resistance band. The user first picks the band level in a dialog, and the base
 * fragment's step flow then runs. This class handles step 3 onward through onStepData, collecting
 * pressure from both handles. The average held at the shoulder step becomes the minimum and the
 * average at the overhead step the maximum. Both are sent with the chosen resistance to the
 * presenter. If the presenter reports a failure for the band save request, the same values are
 * written to the local database as not uploaded.
 */
package com.obmevia.virgo.ui.fragment.calibration;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.BandLevelEnum;
import com.obmevia.virgo.model.db.calibration.BandCalibration;
import com.obmevia.virgo.model.db.calibration.BandCalibrationDao;
import com.obmevia.virgo.model.db.calibration.PushUpCalibration;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;

import java.util.List;

import app.ui.adapter.ActionData;
import app.ui.adapter.CalibrationContract;
import app.ui.adapter.CalibrationPresenter;
import app.ui.adapter.CalibrationView;

public class BandCalibrationFragment extends BaseCalibrationFragment implements CalibrationView {

    // UI
    private ImageView levelIcon;
    private TextView bandValueView;
    private ViewGroup bandLayout;

    /**
     * One image per step in step order; the base class shows entry nextStep - 1, and onFinished
     * shows the last one.
     */
    private int[] stepImageIds = new int[]{
            R.mipmap.resistance_insert,
            R.mipmap.resistance_don_t,
            R.mipmap.resistance_shoulder,
            R.mipmap.resistance_top,
            R.mipmap.resistance_complete
    };

    private int[] stepTextIds = new int[]{
            R.string.calibration_pls_plug_in,
            R.string.calibration_pls_do_not_touch,
            R.string.calibration_band_over_shoulder,
            R.string.calibration_band_over_head,
            R.string.complete,
    };

    private CalibrationContract calibrator;

    /**
     * Band resistance in pounds, as shown next to the pounds label; updateLevelDisplay replaces
     * the default of 20 with the cached band level.
     */
    private int resistance = 20;

    /**
     * False while the level dialog is open; onStepData drops every event until the dialog is
     * dismissed.
     */
    private boolean levelSelected = false;
    /**
     * Pressure both handles must reach at the current step: 50 at step 3, and the recorded minimum
     * plus 80 at step 4.
     */
    private int targetPressure;
    private int minPressure = 0;
    private int maxPressure = 0;

    public BandCalibrationFragment() {
    }

    public static BandCalibrationFragment newInstance() {
        BandCalibrationFragment fragment = new BandCalibrationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_band_calibration;
    }

    @Override
    protected int[] getStepImages() {
        return stepImageIds;
    }

    @Override
    protected int[] getStepTexts() {
        return stepTextIds;
    }

    @Override
    protected DeviceType getDeviceType() {
        return DeviceType.RESISTANT_BAND;
    }

    @Override
    public void onStepChanged(int nextStep) {
        // The minimum is computed before the queues are cleared below, so it averages the samples
        // gathered during step 3's countdown. For example, averages of 120 left and 140 right give
        // a minimum of 130 and a target of 210.
        if (nextStep == 3) {
            targetPressure = 50;
        } else if (nextStep == 4) {
            minPressure = (getAverageLeft() + getAverageRight()) / 2;
            targetPressure = minPressure + 80;
        }

        // Clearing here makes each step's averages use only that step's samples.
        leftSamples.clear();
        rightSamples.clear();
        super.onStepChanged(nextStep);
    }

    @Override
    protected void setupViews(View view) {
        super.setupViews(view);
        bandLayout = (ViewGroup) view.findViewById(R.id.band_ll);
        levelIcon = (ImageView) view.findViewById(R.id.level_action);
        bandValueView = (TextView) view.findViewById(R.id.band_value);
        // The views show the cached level before the dialog opens on top of them.
        updateLevelDisplay();
        bandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLevelDialog();
            }
        });

        // show select dialog
        showLevelDialog();

        // The presenter gets this fragment as its view, which is how failures reach showError.
        calibrator = new CalibrationPresenter(getContext(), this);
    }

    @Override
    public void onFinished() {
        // Averages the samples queued since the step 4 countdown started, because the queues are
        // cleared at that moment.
        maxPressure = (getAverageLeft() + getAverageRight()) / 2;
        calibrator.setBandCalibration(resistance, minPressure, maxPressure);
        super.onFinished();
    }

    @Override
    protected void onStepData(int nextStep, ActionData data) {
        // While the level dialog is open, no samples are taken and no countdown is touched.
        if (!levelSelected) {
            return;
        }

        int action = data.action;
        int leftValue = data.leftPressure;
        int rightValue = data.rightPressure;
        // first, check the action
        // second, check the value
        // third, check the delta of samples
        // forth, check the delta of left and right
        if (action != 3) {
            leftSamples.clear();
            rightSamples.clear();
            countdownTimer.cancel();
            noticeText.setText(R.string.grip_please_hold);
            return;
        }

        // A sample is rejected when either handle is below the target, when a value is more than
        // 100 from its side's average, or when left and right differ by more than 100. For
        // example, with target 50, left 60 and right 180 differ by 120 and are rejected. The &&
        // terms bind before the || ones.
        if (leftValue < targetPressure || rightValue < targetPressure
                || !leftSamples.isEmpty() && Math.abs(getAverageLeft() - leftValue) > 100
                || !rightSamples.isEmpty() && Math.abs(getAverageRight() - rightValue) > 100
                // left and right must be equal with the error
                || Math.abs(leftValue - rightValue) > 100) { // big difference
            // reject the samples
            leftSamples.clear();
            rightSamples.clear();
            countdownTimer.cancel();
            // The notice falls back to the instruction for the current step.
            noticeText.setText(nextStep == 3 ?
                    R.string.calibration_band_over_shoulder : R.string.calibration_band_over_head);
            return;
        }

        // push the new values
        leftSamples.offer(leftValue);
        rightSamples.offer(rightValue);

        // check to start or restart countdown
        if (!leftSamples.isFull() || !rightSamples.isFull() || countdownTimer.isRunning()) {
            return;
        }

        noticeText.setText(countdownMillis + "");
        // Clearing as the countdown starts means the next step's average covers only samples taken
        // during the countdown.
        leftSamples.clear();
        rightSamples.clear();
        countdownTimer.start();
    }

    /**
     * Preselects an index from the cached level with (level - 5) / 5, so 20 pounds gives index 3.
     * The callback maps back with 5 * which + 5, so index 3 gives 20. Because of
     * alwaysCallSingleChoiceCallback, each tap saves the level at once, not only on confirm.
     */
    private void showLevelDialog() {
        levelSelected = false;
        int level = (UserInfoCache.getInstance().getBandLevel() - 5) / 5;
        new MaterialDialog.Builder(getContext())
                .title(R.string.title_dialog_select_band_level)
                .titleGravity(GravityEnum.CENTER)
                .theme(Theme.DARK)
                .items(R.array.band_level)
                .alwaysCallSingleChoiceCallback()
                .itemsCallbackSingleChoice(level, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // This local shadows the field; the field is refreshed when
                        // updateLevelDisplay reads the cache.
                        int resistance = 5 * which + 5;
                        UserInfoCache.getInstance().setBandLevel(resistance);
                        updateLevelDisplay();
                        return true;
                    }
                })
                .show().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Sampling resumes however the dialog is closed.
                levelSelected = true;
            }
        });
    }

    private void updateLevelDisplay() {
        // The field follows the cache; any level not matched by a case below gets the level 1
        // icon.
        resistance = UserInfoCache.getInstance().getBandLevel();
        BandLevelEnum levelEnum = BandLevelEnum.getLevel(resistance);
        bandValueView.setText(resistance + " " + getContext().getString(R.string.pounds));
        switch (levelEnum) {
            case LEVEL_1:
                levelIcon.setImageResource(R.drawable.lv1_icon);
                break;
            case LEVEL_2:
                levelIcon.setImageResource(R.drawable.lv2_icon);
                break;
            case LEVEL_3:
                levelIcon.setImageResource(R.drawable.lv3_icon);
                break;
            case LEVEL_4:
                levelIcon.setImageResource(R.drawable.lv4_icon);
                break;
            case LEVEL_5:
                levelIcon.setImageResource(R.drawable.lv5_icon);
                break;
            default:
                levelIcon.setImageResource(R.drawable.lv1_icon);
                break;
        }
    }

    @Override
    public void showBandCalibrations(List<BandCalibration> calibrations) {

    }

    @Override
    public void showPushUpCalibration(PushUpCalibration calibration) {

    }

    @Override
    public void hideCalibration() {

    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void showError(RequestCode requestCode, ErrCode errCode, Object... msgs) {
        // Only a failed band save is handled here. It stores the values that were sent as an
        // unexpired, not-uploaded record; other errors are ignored.
        if (requestCode == RequestCode.SET_BAND_CALIBRATION) {
            BandCalibration calibration = new BandCalibration();
            calibration.setUid(UserInfoCache.getInstance().getUserId());
            calibration.setType(resistance);
            calibration.setMinPressure(minPressure);
            calibration.setMaxPressure(maxPressure);
            calibration.setExpire(false);
            calibration.setUpload(false);
            new BandCalibrationDao(getContext()).add(calibration);
        }
    }
}
