/*
 * Looks up a grip's device name by serial number and updates the grip admin by mac, reporting
 * results to a GripStringView. Each method shows a progress dialog, queues one Volley request and
 * hides the dialog in every outcome before calling the view. Errors go to showError with a request
 * code, a mapped or network error code and an argument identifying the call. The constructor also
 * builds a DAO and a comparator that moves the grip with the cached mac to the front.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.obmevia.virgo.model.db.device.Grip;
import com.obmevia.virgo.model.db.device.GripDao;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.device.GetDeviceNameBySNRequest;
import com.obmevia.virgo.net.grip.UpDateGripAdminRequest;
import com.obmevia.virgo.net.grip.UpDateGripAdminResponse;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import java.util.Comparator;
import com.android.volley.Response;

public class GripAdminPresenter {

    private static final String logTag = GripAdminPresenter.class.getSimpleName();

    private GripStringView view;
    private Context context;
    private GripDao gripDao;
    private Comparator<Grip> gripComparator;

    public GripAdminPresenter(Context context, GripStringView view) {
        this.view = view;
        this.context = context;
        this.gripDao = new GripDao(this.context);
        // the grip whose mac matches the cached one sorts first
        this.gripComparator = new Comparator<Grip>() {
            @Override
            public int compare(Grip lhs, Grip rhs) {
                return compareGrips(lhs, rhs);
            }

            // The cached mac is read on every comparison, so the order follows the cache at the
            // time of the sort. getMac must not return null, since equals is called on it. When
            // neither grip matches, 0 keeps the pair in place, and the stable Collections.sort
            // leaves the other grips in their original order. For example, macs A, B, C with B
            // cached sort to B, A, C.
            public int compareGrips(Grip lhs, Grip rhs) {

                if (lhs.getMac().equals(UserInfoCache.getInstance().getGripsMac())) {
                    return -1;
                }

                if (rhs.getMac().equals(UserInfoCache.getInstance().getGripsMac())) {
                    return 1;
                }
                return 0;
            }
        };
    }

    public void getDeviceName(final String sn) {

        view.showProgressDialog();
        VolleyRequestManager.addRequest(new GetDeviceNameBySNRequest(sn, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((CommonResponse<String>) response);
            }

            public void handleResponse(CommonResponse<String> response) {


                // The dialog is hidden before the error code is checked, so all three branches
                // below leave it closed.
                view.hideProgressDialog();
                if (response.getErrCode() != ErrCode.OK.Code()) {

                    Log.e(logTag, "get device name by sn failed, " + response.getErrMsg());
                    view.showError(RequestCode.GET_DEVICE_NAME_BY_SN, ErrCode.getErrCode(response.getErrCode()), sn);

                } else {

                    // An OK response with a null or empty name is still treated as a failure and
                    // reported as NETWORK_ERR, so onGetGripName only receives a non-empty name.
                    if(TextUtils.isEmpty(response.getData())){
                        view.showError(RequestCode.GET_DEVICE_NAME_BY_SN, ErrCode.NETWORK_ERR, sn);
                    }else {
                        view.onGetGripName(response.getData());
                    }
                   
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(logTag, "getGripUserList failed, " + error.getMessage());
                view.hideProgressDialog();
                view.showError(RequestCode.GET_DEVICE_NAME_BY_SN, ErrCode.NETWORK_ERR, sn);
            }
        }));
    }

    public void updateGripAdmin(final String macNumber) {
        view.showProgressDialog();
        VolleyRequestManager.addRequest(new UpDateGripAdminRequest(macNumber, new Response.Listener() {
            @Override
            public void onResponse(Object response) {

                handleResponse((UpDateGripAdminResponse) response);

            }


            public void handleResponse(UpDateGripAdminResponse response) {
                if (response.getErrCode() != ErrCode.OK.Code()) {
                    view.hideProgressDialog();
                    // A server-side failure echoes the response data to the view, while a
                    // transport failure below echoes the macNumber that was sent. Both use the
                    // GET_DEVICE_NAME_BY_SN request code.
                    view.showError(RequestCode.GET_DEVICE_NAME_BY_SN, ErrCode.getErrCode(response.getErrCode()), response.getData());

                } else {
                    view.hideProgressDialog();
                    view.onGetGrip(response.getData());
                }
            }


        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError e) {
                view.hideProgressDialog();
                view.showError(RequestCode.GET_DEVICE_NAME_BY_SN, ErrCode.NETWORK_ERR, macNumber);
            }
        }));


    }
}
