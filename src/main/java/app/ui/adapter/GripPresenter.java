/*
 * Sends grip requests to the server and passes the results to a DeviceGripView. Both methods show
 * the progress dialog, build a GripResponse listener and an error listener, and queue an
 * AddGripRequest. Each outcome hides the dialog, then either hands the returned grip to onGetGrip
 * or calls showError with a RequestCode and the method's own arguments. The view is used without
 * null checks.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import com.android.volley.VolleyError;
import com.obmevia.virgo.model.db.device.GripDao;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.device.AddGripRequest;
import com.obmevia.virgo.net.device.GripResponse;
import com.obmevia.virgo.presenter.RequestCode;

public class GripPresenter implements GripOperations {
    private static final String TAG = GripPresenter.class.getSimpleName();
    private DeviceGripView view;
    private GripDao gripDao;

    private Context context;

    public GripPresenter(Context context, DeviceGripView view) {
        this.view = view;
        this.context = context;
        gripDao = new GripDao(context);
    }

    /**
     * Despite its name, this sends an AddGripRequest carrying only the serial number and reports
     * failures under CHOOSE_GRIP. id never reaches the request; it only comes back through
     * showError.
     */
    @Override
    public void deleteGrip(final long id,String serialNumber) {
        view.showProgressDialog();
        Listener<GripResponse> responseListener = new Listener<GripResponse>() {
            @Override
            public void onResponse(GripResponse response) {
                if (response.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(TAG, "addGrip failed, " + response.getErrMsg());

                    view.hideProgressDialog();
                    // ErrCode.getErrCode maps the numeric server code to an ErrCode for the view.
                    view.showError(RequestCode.CHOOSE_GRIP, ErrCode.getErrCode(response.getErrCode()), id,serialNumber );
                } else {
                    view.hideProgressDialog();
                    view.onGetGrip(response.getGrip());
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "addGrip failed, " + error.getMessage());
                view.hideProgressDialog();
                // Transport failures carry no server code, so NETWORK_ERR is reported with the
                // same id and serial number.
                view.showError(RequestCode.CHOOSE_GRIP, ErrCode.NETWORK_ERR, id,serialNumber );
            }
        };


        AddGripRequest request = new AddGripRequest(serialNumber, responseListener, errorListener);
        VolleyRequestManager.addRequest(request);
    }

    /**
     * Sends an AddGripRequest with the serial number and grip name, and reports failures under
     * ADD_GRIP. The view gets id, serial number and name back. id does not reach the request.
     */
    @Override
    public void updateGrip(final long id,String serialNumber,String gripName) {
        view.showProgressDialog();
        Listener<GripResponse> responseListener = new Listener<GripResponse>() {
            @Override
            public void onResponse(GripResponse response) {
                if (response.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(TAG, "addGrip failed, " + response.getErrMsg());

                    view.hideProgressDialog();
                    view.showError(RequestCode.ADD_GRIP, ErrCode.getErrCode(response.getErrCode()), id,serialNumber,gripName );
                } else {
                    view.hideProgressDialog();
                    view.onGetGrip(response.getGrip());
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "addGrip failed, " + error.getMessage());
                view.hideProgressDialog();
                view.showError(RequestCode.ADD_GRIP, ErrCode.NETWORK_ERR, id,serialNumber,gripName );
            }
        };


        AddGripRequest request = new AddGripRequest(serialNumber,gripName, responseListener, errorListener);
        VolleyRequestManager.addRequest(request);
    }
}
