/*
 * Extends RequestView with callbacks to show push-up calibration, show a list of band
 * calibrations, or hide calibration display.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.db.calibration.BandCalibration;
import com.obmevia.virgo.model.db.calibration.PushUpCalibration;

import java.util.List;

public interface CalibrationView extends RequestView {
    public void showPushUpCalibration(PushUpCalibration calibration);
    public void showBandCalibrations(List<BandCalibration> bandCalibrations);
    public void hideCalibration();
}
