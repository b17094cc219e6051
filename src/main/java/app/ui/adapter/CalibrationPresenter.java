/*
 * Fetches and saves a user's push-up and band calibrations through Volley requests, copies each
 * successful result into a local DAO, and reports to a CalibrationView. Every public method shows
 * the progress dialog, builds a success listener and an error listener, then queues the request
 * with VolleyRequestManager and returns before any response. Both listeners hide the dialog first.
 * Failures go to view.showError with a RequestCode naming the operation, and the set methods also
 * pass back their own arguments. Each view call is guarded against null, and context is used on
 * each success to open a fresh DAO.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import com.android.volley.VolleyError;
import com.obmevia.virgo.model.db.calibration.BandCalibration;
import com.obmevia.virgo.model.db.calibration.BandCalibrationDao;
import com.obmevia.virgo.model.db.calibration.PushUpCalibration;
import com.obmevia.virgo.model.db.calibration.PushupCalibrationDao;
import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.calibration.GetBandCalibrationListRequest;
import com.obmevia.virgo.net.calibration.GetPushupCalibrationRequest;
import com.obmevia.virgo.net.calibration.SetBandCalibrationRequest;
import com.obmevia.virgo.net.calibration.SetPushupCalibrationRequest;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import java.util.List;

public class CalibrationPresenter implements CalibrationContract {
    private static final String TAG = CalibrationPresenter.class.getSimpleName();
    /**
     * May be null. Then every UI callback is skipped, while requests and database writes still
     * run.
     */
    private CalibrationView view;
    private Context context;

    public CalibrationPresenter(Context context, CalibrationView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Guarded so that a presenter built with a null view can still run its requests.
     */
    private void showLoading() {
        if (view != null) {
            view.showProgressDialog();
        }
    }

    private void hideLoading() {
        if (view != null) {
            view.hideProgressDialog();
        }
    }

    /**
     * Loads the push-up calibration from the server. A non-OK code is mapped to an ErrCode through
     * ErrCode.getErrCode, and a transport failure reports NETWORK_ERR. On success the payload, if
     * any, is stored and handed to the view.
     */
    public void getPushupCalibration() {
        showLoading();
        Listener<CommonResponse<PushUpCalibration>> listener = new Listener<CommonResponse<PushUpCalibration>>() {
            @Override
            public void onResponse(CommonResponse<PushUpCalibration> response) {
                Log.e(TAG, response.toString());

                // Hidden before branching, so both the success path and the error-code path end
                // the loading state.
                hideLoading();
                if (response.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(TAG, "get failed, " + response.toString());
                    if (view != null) {
                        view.showError(RequestCode.GET_PUSHUP_CALIBRATION, ErrCode.getErrCode(response.getErrCode()));
                    }
                } else {
                    // Stays null when the response has no data, so showPushUpCalibration can
                    // receive null and must accept it.
                    PushUpCalibration calibration = null;
                    if (response.data != null) {
                        calibration = response.data;
                        // A new DAO is opened per response. Unlike the band list, no upload flag
                        // is set here, so the stored record keeps whatever the server object
                        // carries.
                        PushupCalibrationDao calibrationDao = new PushupCalibrationDao(context);
                        calibrationDao.add(calibration);
                    }

                    if (view != null) {
                        view.showPushUpCalibration(calibration);
                    }
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "set failed, " + error.getMessage());
                hideLoading();

                if (view != null) {
                    // A VolleyError has no server code, so the view always gets NETWORK_ERR from
                    // this path.
                    view.showError(RequestCode.GET_PUSHUP_CALIBRATION, ErrCode.NETWORK_ERR);
                }
            }
        };
        GetPushupCalibrationRequest request = new GetPushupCalibrationRequest(listener, errorListener);
        VolleyRequestManager.addRequest(request);
    }

    /**
     * Loads every band calibration of the user. Each returned entry goes through a single
     * BandCalibrationDao before the view sees the list. A null or empty list skips the database
     * but is still passed to showBandCalibrations as it came, so the view may get null.
     */
    public void getBandCalibrationList() {
        showLoading();
        Listener<CommonResponse<List<BandCalibration>>> listener = new Listener<CommonResponse<List<BandCalibration>>>() {
            @Override
            public void onResponse(CommonResponse<List<BandCalibration>> response) {
                Log.e(TAG, response.toString());

                hideLoading();
                if (response.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(TAG, "get band calibration list failed, " + response.toString());
                    if (view != null) {
                        view.showError(RequestCode.GET_BAND_LIST_CALIBRATION, ErrCode.getErrCode(response.getErrCode()));
                    }
                } else {
                    if (response.data != null && !response.data.isEmpty()) {
                        BandCalibrationDao calibrationDao = new BandCalibrationDao(context);

                        for (BandCalibration calibration : response.data) {
                            // Set before add, so each stored row carries upload=true.
                            calibration.setUpload(true);
                            calibrationDao.add(calibration);
                        }
                    }

                    if (view != null) {
                        view.showBandCalibrations(response.data);
                    }
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "set failed, " + error.getMessage());
                hideLoading();

                if (view != null) {
                    view.showError(RequestCode.GET_BAND_LIST_CALIBRATION, ErrCode.NETWORK_ERR);
                }
            }
        };
        GetBandCalibrationListRequest request = new GetBandCalibrationListRequest(listener, errorListener);
        VolleyRequestManager.addRequest(request);
    }

    /**
     * Sends a new push-up pressure to the server. Only after an OK response does it build a local
     * PushUpCalibration for the cached user id, mark it unexpired and uploaded, save it, and call
     * hideCalibration. On any failure pressure is passed back in showError together with the code.
     */
    @Override
    public void setPushupCalibration(final int pressure) {
        showLoading();
        Listener<BaseResponse> listener = new Listener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse response) {
                Log.e(TAG, response.toString());

                hideLoading();
                if (response.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(TAG, "set band calibration failed, " + response.toString());
                    if (view != null) {
                        view.showError(RequestCode.SET_PUSHUP_CALIBRATION, ErrCode.getErrCode(response.getErrCode()), pressure);
                    }
                } else {
                    // Built from the sent pressure and the cached user id. The response body is
                    // used only for its error code.
                    PushUpCalibration calibration = new PushUpCalibration();
                    UserInfoCache cache = UserInfoCache.getInstance();
                    // The user id is read when the response arrives, not when the request was
                    // sent.
                    calibration.setUid(cache.getUserId());
                    calibration.setPressure(pressure);
                    calibration.setExpire(false);
                    calibration.setUpload(true);

                    PushupCalibrationDao calibrationDao = new PushupCalibrationDao(context);
                    calibrationDao.add(calibration);

                    if (view != null) {
                        view.hideCalibration();
                    }
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "set failed, " + error.getMessage());
                hideLoading();

                if (view != null) {
                    view.showError(RequestCode.SET_PUSHUP_CALIBRATION, ErrCode.NETWORK_ERR, pressure);
                }
            }
        };
        // The pressure goes into the request as given and is also captured by both listeners for
        // the follow-up steps.
        SetPushupCalibrationRequest request = new SetPushupCalibrationRequest(pressure, listener, errorListener);
        VolleyRequestManager.addRequest(request);

    }

    /**
     * Same flow as setPushupCalibration, but for a band. type, minPressure and maxPressure are
     * sent to the server. On failure all three are echoed in showError. On success they are stored
     * as an unexpired, uploaded BandCalibration before hideCalibration.
     */
    @Override
    public void setBandCalibration(final int type, final int minPressure, final int maxPressure) {
        showLoading();
        Listener<BaseResponse> listener = new Listener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse response) {
                Log.e(TAG, response.toString());
                hideLoading();

                if (response.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(TAG, "set band calibration failed, " + response.toString());
                    if (view != null) {
                        view.showError(RequestCode.SET_BAND_CALIBRATION, ErrCode.getErrCode(response.getErrCode()), type, minPressure, maxPressure);
                    }
                } else {
                    // The fields mirror the request arguments, so the local row holds exactly the
                    // values the server accepted.
                    BandCalibration calibration = new BandCalibration();
                    UserInfoCache cache = UserInfoCache.getInstance();
                    calibration.setUid(cache.getUserId());
                    calibration.setType(type);
                    calibration.setMinPressure(minPressure);
                    calibration.setMaxPressure(maxPressure);
                    calibration.setExpire(false);
                    calibration.setUpload(true);

                    BandCalibrationDao calibrationDao = new BandCalibrationDao(context);
                    calibrationDao.add(calibration);

                    if (view != null) {
                        view.hideCalibration();
                    }
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "set failed, " + error.getMessage());
                hideLoading();

                if (view != null) {
                    view.showError(RequestCode.SET_BAND_CALIBRATION, ErrCode.NETWORK_ERR, type, minPressure, maxPressure);
                }
            }
        };
        SetBandCalibrationRequest request = new SetBandCalibrationRequest(type, minPressure, maxPressure, listener, errorListener);
        VolleyRequestManager.addRequest(request);
    }
}
