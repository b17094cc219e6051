/*
 * Sends group rename, leave and dismiss requests through the shared Volley queue and reports the
 * results to one StringActionView. Each call shows the progress dialog first, and every outcome
 * hides it before reporting, so there is one hide for each show. Leave and dismiss share the
 * listeners built by leftListener and leftErrorListener and differ only in the RequestCode handed
 * to showError. The view is final and never cleared.
 */
package app.ui.adapter;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.im.GroupDismissRequest;
import com.obmevia.virgo.net.im.GroupQuitRequest;
import com.obmevia.virgo.net.im.UpdateGroupInfoRequest;
import com.obmevia.virgo.presenter.RequestCode;

/**
 * Renames, leaves or dismisses a group. A rename is reported with onGroupNameChanged(name), a
 * leave or dismiss with onGroupLeft(groupId); failures go to showError with the arguments needed
 * to try again.
 */
public class GroupActionPresenter {
    private static final String TAG = GroupActionPresenter.class.getSimpleName();
    private final StringActionView view;

    public GroupActionPresenter(StringActionView view) {
        this.view = view;
    }

    public void updateGroupName(final String groupId, final String name) {
        view.showProgressDialog();
        // name is captured final, so onGroupNameChanged reports the name that was requested; the
        // response body is not read for it.
        VolleyRequestManager.addRequest(new UpdateGroupInfoRequest(groupId, name, null,
                new Response.Listener<CommonResponse<String>>() {
                    @Override
                    public void onResponse(CommonResponse<String> response) {
                        view.hideProgressDialog();
                        if (response.getErrCode() == ErrCode.OK.Code()) {
                            view.onGroupNameChanged(name);
                        } else {
                            Log.e(TAG, "rename failed, " + response.getErrMsg());
                            // groupId and name go back with the error so the view can repeat the
                            // rename under this code.
                            view.showError(RequestCode.UPDATE_GROUP_NAME_AVATAR,
                                    ErrCode.getErrCode(response.getErrCode()), groupId, name);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "rename failed, " + error.getMessage());
                view.hideProgressDialog();
                view.showError(RequestCode.UPDATE_GROUP_NAME_AVATAR, ErrCode.NETWORK_ERR, groupId, name);
            }
        }));
    }

    public void quitGroup(String groupId) {
        view.showProgressDialog();
        // Every call builds new listeners that capture its own groupId, so overlapping requests
        // for different groups each report their own id.
        VolleyRequestManager.addRequest(new GroupQuitRequest(groupId, leftListener(groupId, RequestCode.QUIT_GROUP),
                leftErrorListener(groupId, RequestCode.QUIT_GROUP)));
    }

    /** Failures are reported without a retry code. */
    public void dismissGroup(String groupId) {
        view.showProgressDialog();
        // Success reaches the view through onGroupLeft, the same callback as a quit, so the
        // callback alone does not tell the view which of the two happened.
        VolleyRequestManager.addRequest(new GroupDismissRequest(groupId, leftListener(groupId, RequestCode.INVALID_CODE),
                leftErrorListener(groupId, RequestCode.INVALID_CODE)));
    }

    /**
     * Success listener for leaving or dismissing: onGroupLeft on OK, otherwise showError with the
     * given code and the server code mapped through ErrCode.
     */
    private Response.Listener<CommonResponse<String>> leftListener(final String groupId, final RequestCode code) {
        return new Response.Listener<CommonResponse<String>>() {
            @Override
            public void onResponse(CommonResponse<String> response) {
                view.hideProgressDialog();
                if (response.getErrCode() == ErrCode.OK.Code()) {
                    view.onGroupLeft(groupId);
                } else {
                    Log.e(TAG, "leaving group failed, " + response.getErrMsg());
                    view.showError(code, ErrCode.getErrCode(response.getErrCode()), groupId);
                }
            }
        };
    }

    /**
     * Counterpart for failures with no usable server answer: always NETWORK_ERR, with the same
     * code and groupId as the success listener.
     */
    private Response.ErrorListener leftErrorListener(final String groupId, final RequestCode code) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "leaving group failed, " + error.getMessage());
                view.hideProgressDialog();
                view.showError(code, ErrCode.NETWORK_ERR, groupId);
            }
        };
    }
}
