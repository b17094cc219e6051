package app.ui.adapter;

/**
 * Implemented by CalibrationPresenter, which reports results later through its view.
 */
public interface CalibrationContract {

    /**
     * set push up calibration
     */
    void setPushupCalibration(int pressure);

    /**
     * set band calibration
     */
    void setBandCalibration(int type, int minPressure, int maxPressure);
}
