/*
 * Calibrates the push-up device, recording one pressure value from the right-hand reading through
 * the base step flow. Step 3 advances on the first action-3 event. In step 4, right-pressure
 * samples must reach 25 times the cached weight and stay within 100 of the running average; a full
 * window starts the countdown. onFinished averages the window and sends it to the presenter. A
 * failure of the push-up save request stores the value locally as not uploaded.
 */
package com.obmevia.virgo.ui.fragment.calibration;

import android.os.Bundle;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.calibration.PushUpCalibration;
import com.obmevia.virgo.model.db.calibration.PushupCalibrationDao;
import com.obmevia.virgo.model.db.training.Category;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.view.calibration.CalibrationStepsView;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;

import java.util.List;

import app.ui.adapter.ActionData;
import app.ui.adapter.CalibrationContract;
import app.ui.adapter.CalibrationPresenter;
import app.ui.adapter.CategoryView;

public class PushUpCalibrationFragment extends BaseCalibrationFragment implements CalibrationStepsView.OnStepListener, CategoryView {

    /**
     * One entry per step; the base class indexes them with nextStep - 1.
     */
    private int[] stepImageIds = new int[]{
            R.mipmap.pushup_insert,
            R.mipmap.pushup_don_t,
            R.mipmap.pushup_hold,
            R.mipmap.pushup_standard,
            R.mipmap.pushup_complete
    };

    private int[] stepTextIds = new int[]{
            R.string.calibration_pls_plug_in,
            R.string.calibration_pls_do_not_touch,
            R.string.calibration_push_up_touch,
            R.string.calibration_push_up_hold,
            R.string.complete,
    };

    private CalibrationContract calibrator;

    /**
     * Kept in a field so showError stores the same value that was sent.
     */
    private int pressure;

    public PushUpCalibrationFragment() {
    }

    public static PushUpCalibrationFragment newInstance() {
        PushUpCalibrationFragment fragment = new PushUpCalibrationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_push_up_calibration;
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
        return DeviceType.PUSH_UP;
    }

    @Override
    protected void onStepData(int nextStep, ActionData data) {
        // Step 3 needs only one action-3 event; step 4 does the sampling.
        if (nextStep == 3 && data.action == 3) {
            stepsView.nextStep();
        } else if (nextStep == 4) {
            evaluatePushUp(data.action, data.rightPressure);
        }
    }

    /**
     * A sample counts only with action 3 and a value of at least 25 times the cached weight; a
     * weight of 70 needs 1750. Anything else clears the window, cancels the countdown and restores
     * the touch instruction.
     */
    protected void evaluatePushUp(int action, int value) {
        if (action == 3
                && !(value < UserInfoCache.getInstance().getWeight() * 25.0F)) {
            // A jump of more than 100 from the current average restarts sampling.
            if (!rightSamples.isEmpty()
                    && Math.abs(getAverageRight() - value) > 100) {
                rightSamples.clear();
                countdownTimer.cancel();
                noticeText.setText(R.string.calibration_push_up_hold);
                return;
            }

            // push the new values
            rightSamples.offer(value);

            // check to start or restart countdown
            if (!rightSamples.isFull() || countdownTimer.isRunning()) {
                return;
            }

            noticeText.setText(countdownMillis + "");
            countdownTimer.start();
        } else {
            // reject the samples
            rightSamples.clear();
            countdownTimer.cancel();
            noticeText.setText(R.string.calibration_push_up_touch);
        }
    }

    @Override
    public void onFinished() {
        // The presenter is created on first use with no view attached.
        if (calibrator == null) {
            calibrator = new CalibrationPresenter(getContext(), null);
        }

        // get right pressure value
        pressure = getAverageRight();
        calibrator.setPushupCalibration(pressure);
        super.onFinished();
    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void showError(RequestCode requestCode, ErrCode errCode, Object... msgs) {
        // Only a failed push-up save is handled; it stores the sent pressure as an unexpired,
        // not-uploaded record.
        if (requestCode == RequestCode.SET_PUSHUP_CALIBRATION) {
            PushUpCalibration calibration = new PushUpCalibration();
            calibration.setUid(UserInfoCache.getInstance().getUserId());
            calibration.setPressure(pressure);
            calibration.setExpire(false);
            calibration.setUpload(false);
            new PushupCalibrationDao(getContext()).add(calibration);
        }
    }

    @Override
    public void onGetCategories(List<Category> categories) {

    }
}
