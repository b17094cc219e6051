/*
 * Calibrates the ab wheel using only the base flow. It supplies three step images and texts
 * (insert, do not touch, complete) and the device type. onStepData does nothing, so data arriving
 * from step 3 on has no effect.
 */
package com.obmevia.virgo.ui.fragment.calibration;

import android.os.Bundle;

import com.obmevia.virgo.R;
import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;

import app.ui.adapter.ActionData;

public class WheelCalibrationFragment extends BaseCalibrationFragment {

    /**
     * Three entries, indexed by the base class as nextStep - 1.
     */
    private int[] stepImageIds = new int[]{
            R.mipmap.wheel_insert,
            R.mipmap.wheel_don_t,
            R.mipmap.wheel_complete
    };

    private int[] stepTextIds = new int[]{
            R.string.calibration_pls_plug_in,
            R.string.calibration_pls_do_not_touch,
            R.string.complete,
    };

    public WheelCalibrationFragment() {
    }

    public static WheelCalibrationFragment newInstance() {
        WheelCalibrationFragment fragment = new WheelCalibrationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wheel_calibration;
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
        return DeviceType.AB_WHEEL;
    }

    /**
     * Data from step 3 onward is ignored for this device.
     */
    @Override
    protected void onStepData(int nextStep, ActionData data) {

    }
}
