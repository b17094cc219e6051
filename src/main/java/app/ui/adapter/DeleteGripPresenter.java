/*
 * Deletes a grip on the server and reports the outcome to a StringView. deleteGrip shows a
 * progress dialog and queues the request. Each outcome, whether a server error code or a transport
 * failure, hides the dialog before the view is notified. Failures carry the DELETE_GRIP request
 * code and the original userId and deviceId, so the view can tell which call failed and repeat it.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.obmevia.virgo.model.db.device.GripDao;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.device.DeleteGripRequest;
import com.obmevia.virgo.net.device.DeleteGripResponse;
import com.obmevia.virgo.presenter.RequestCode;
import com.android.volley.Response;

public class DeleteGripPresenter implements DeleteGripAction {

    private static final String logTag = DeleteGripPresenter.class.getSimpleName();

    private StringView view;
    private Context context;
    private GripDao gripDao;

    public DeleteGripPresenter(Context context, StringView view) {
        this.view = view;
        this.context = context;
        this.gripDao = new GripDao(this.context);
    }

    @Override
    public void deleteGrip(final long userId, final String deviceId) {

        view.showProgressDialog();
        VolleyRequestManager.addRequest(new DeleteGripRequest(deviceId, new Response.Listener() {
            @Override
            public void onResponse(Object response) {

                handleResponse((DeleteGripResponse) response);

            }

            public void handleResponse(DeleteGripResponse response) {

                // A server-side error code is mapped through ErrCode.getErrCode, while a transport
                // failure below is always reported as NETWORK_ERR.
                if (response.getErrCode() != ErrCode.OK.Code()) {

                    Log.e(logTag, "deleteGrip failed, " + response.getErrMsg());
                    view.hideProgressDialog();
                    view.showError(RequestCode.DELETE_GRIP, ErrCode.getErrCode(response.getErrCode()), userId, deviceId);

                } else {

                    view.hideProgressDialog();
                    // Success hands back the deviceId that was asked for, not data from the
                    // response.
                    view.onResult(deviceId);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(logTag, "deleteGrip failed, " + error.getMessage());
                view.hideProgressDialog();
                view.showError(RequestCode.DELETE_GRIP, ErrCode.NETWORK_ERR, userId, deviceId);

            }
        }));
    }
}
