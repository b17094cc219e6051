/*
 * Shows a fixed layout for the end of calibration; it takes no arguments and holds no state, so
 * newInstance and the empty constructor give identical fragments.
 */
package com.obmevia.virgo.ui.fragment.calibration;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obmevia.virgo.R;

/**
 * Last page of the calibration: every device is calibrated.
 */
public class CalibrationFinishedFragment extends Fragment {

    public CalibrationFinishedFragment() {
    }

    public static CalibrationFinishedFragment newInstance() {
        return new CalibrationFinishedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment manager, which adds it to the
        // container itself.
        return inflater.inflate(R.layout.fragment_calibration_finished, container, false);
    }
}
