/*
 * Sends two grip updates to the server, setting the last user of a device and renaming a grip, and
 * reports to a GripActionView. Each method shows a progress dialog, queues one Volley request and
 * hides the dialog in every outcome before the view is called. On success, the grip returned by
 * the server is handed to the view. On failure, showError receives a request code, an error code
 * and the original arguments, so the update can be repeated.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.obmevia.virgo.model.db.device.GripDao;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.device.GripResponse;
import com.obmevia.virgo.net.device.SetLastUserRequest;
import com.obmevia.virgo.net.device.UpdateGripNameRequest;
import com.obmevia.virgo.presenter.RequestCode;
import com.android.volley.Response;

public class GripUpdatePresenter implements GripUpdateAction {

    private static final String logTag = GripUpdatePresenter.class.getSimpleName();

    private GripActionView view;
    private Context context;
    private GripDao gripDao;


    public GripUpdatePresenter(Context context, GripActionView view) {
        this.view = view;
        this.context = context;
        this.gripDao = new GripDao(this.context);
    }

    @Override
    public void setLastUser(final String deviceId, final long userId) {

        view.showProgressDialog();

        VolleyRequestManager.addRequest(new SetLastUserRequest(deviceId, userId, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((GripResponse) response);
            }

            public void handleResponse(GripResponse response) {

                if (response.getErrCode() != ErrCode.OK.Code()) {

                    Log.e(logTag, "updateLastUser failed, " + response.getErrMsg());
                    view.hideProgressDialog();
                    // A server error code is mapped through ErrCode.getErrCode, while a transport
                    // failure below reports NETWORK_ERR. Both carry the UPDATE_GRIP_USER code with
                    // the deviceId and userId.
                    view.showError(RequestCode.UPDATE_GRIP_USER, ErrCode.getErrCode(response.getErrCode()), deviceId, userId);

                } else {

                    view.hideProgressDialog();
                    // Success passes on the server's copy of the grip, not one built locally.
                    view.onGripAdded(response.getGrip());
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(logTag, "updateLastUser failed, " + error.getMessage());
                view.hideProgressDialog();
                view.showError(RequestCode.UPDATE_GRIP_USER, ErrCode.NETWORK_ERR, deviceId, userId);

            }
        }));
    }

    @Override
    public void updateGripName(final String mac, final String deviceName) {

        view.showProgressDialog();
        VolleyRequestManager.addRequest(new UpdateGripNameRequest(mac, deviceName, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((GripResponse) response);
            }

            public void handleResponse(GripResponse response) {

                if (response.getErrCode() != ErrCode.OK.Code()) {

                    Log.e(logTag, "update name failed, " + response.getErrMsg());
                    view.hideProgressDialog();
                    // Failures are tagged UPDATE_GRIP_NAME and echo the mac and the new name.
                    // Success reports the updated grip from the response through onGripRemoved.
                    view.showError(RequestCode.UPDATE_GRIP_NAME, ErrCode.getErrCode(response.getErrCode()), mac, deviceName);

                } else {

                    view.hideProgressDialog();
                    view.onGripRemoved(response.getGrip());
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(logTag, "update name failed, " + error.getMessage());
                view.hideProgressDialog();
                view.showError(RequestCode.UPDATE_GRIP_NAME, ErrCode.NETWORK_ERR, mac, deviceName);

            }
        }));
    }
}
