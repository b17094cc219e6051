/*
 * Fetches grip data for a GripListView: the grip list, the users of a grip, its last user and a
 * device name looked up by serial number. The grip list is served from the local GripDao table
 * when every cached grip is fresh. Otherwise it is fetched from the server, and a non-empty result
 * replaces the table. The network methods share one flow: show a progress dialog, queue a Volley
 * request, then in every outcome hide the dialog before delivering data or calling showError with
 * a request code, an error code and the original argument. Grip lists handed to the view are first
 * ordered by a comparator that moves the grip with the cached mac to the front.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.DatabaseHelper;
import com.obmevia.virgo.model.db.device.Grip;
import com.obmevia.virgo.model.db.device.GripDao;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.device.GetDeviceNameBySNRequest;
import com.obmevia.virgo.net.device.GetGripLastUserRequest;
import com.obmevia.virgo.net.device.GetGripLastUserResponse;
import com.obmevia.virgo.net.device.GetGripListRequest;
import com.obmevia.virgo.net.device.GetGripListResponse;
import com.obmevia.virgo.net.device.GetGripUserListRequest;
import com.obmevia.virgo.net.device.GetGripUserListResponse;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import com.android.volley.Response;

public class GripQueryPresenter implements GripQueryAction {

    private static final String logTag = GripQueryPresenter.class.getSimpleName();

    private GripListView view;
    private Context context;
    private GripDao gripDao;
    private Comparator<Grip> gripComparator;

    public GripQueryPresenter(Context context, GripListView view) {
        this.view = view;
        this.context = context;
        this.gripDao = new GripDao(this.context);
        // the grip whose mac matches the cached one sorts first
        this.gripComparator = new Comparator<Grip>() {
            @Override
            public int compare(Grip lhs, Grip rhs) {
                return compareGrips(lhs, rhs);
            }

            // The cached mac is looked up on each comparison, and getMac must not be null. A
            // result of 0 when neither side matches lets the stable Collections.sort keep the
            // other grips in server order. For example, macs A, B, C with C cached become C, A, B.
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

    /**
     * Server path for the grip list. loadGripList uses it when the cache is stale or empty, and it
     * can also be called directly to force a refresh.
     */
    public void fetchGripList(final long userId) {

        view.showProgressDialog();
        VolleyRequestManager.addRequest(new GetGripListRequest(userId, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((GetGripListResponse) response);
            }

            public void handleResponse(GetGripListResponse response) {

                Log.e(logTag, "get grip list from net: " + response.getErrMsg());
                if (response.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(logTag, "getGripList failed, " + response.getErrMsg());
                    view.hideProgressDialog();
                    view.showError(RequestCode.GRIP_LIST, ErrCode.getErrCode(response.getErrCode()), userId);

                } else {

                    List<Grip> gripList = response.getGripList();
                    // Only a non-empty list touches storage. It is sorted, then the Grip table is
                    // cleared first so that no grip missing from the new list survives, and then
                    // the list is saved. A null or empty list leaves the cached table as it was.
                    if (gripList != null && !gripList.isEmpty()) {
                        Collections.sort(gripList, gripComparator);
                        DatabaseHelper.getInstance().clearTable(Grip.class);
                        // Saves through a DAO built on the application instance rather than
                        // through the presenter's gripDao and context.
                        new GripDao(VirgoApp.getInstance()).save(gripList);
                    }

                    view.hideProgressDialog();
                    // The view receives the list even when it is null or empty.
                    view.onGetGripList(gripList);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "getGripList ErrorListener, " + error.getMessage());
                view.hideProgressDialog();
                view.showError(RequestCode.GRIP_LIST, ErrCode.NETWORK_ERR, userId);
            }
        }));
    }

    @Override
    public void loadGripList(long userId) {

        // Reads the cached table first; a null or empty result falls through to fetchGripList.
        List<Grip> gripList = gripDao.getAll();
        if (gripList != null && !gripList.isEmpty()) {

            // use the cached grips unless any of them is stale
            boolean isInvalid = false;
            long currentTime = System.currentTimeMillis();

            for (Grip grip : gripList) {

                long refreshTime = grip.getRefresh_time();
                // The threshold is 14,400,000 ms, which fits in an int, and the subtraction is
                // done in long. A grip refreshed 5 hours ago marks the whole cache stale and leads
                // to one fetch, because the loop stops at the first stale grip.
                if (currentTime - refreshTime > 4 * 3600 * 1000) { // 4 hours
                    isInvalid = true;
                    break;
                }
            }

            if (isInvalid) {
                fetchGripList(userId);
            } else {
                // A fresh cache is delivered with no progress dialog, since no request is made.
                Collections.sort(gripList, gripComparator);
                view.onGetGripList(gripList);
            }

        } else {
            fetchGripList(userId);
        }
    }

    @Override
    public void loadGripUserList(final String deviceId) {

        view.showProgressDialog();
        VolleyRequestManager.addRequest(new GetGripUserListRequest(deviceId, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((GetGripUserListResponse) response);
            }

            public void handleResponse(GetGripUserListResponse response) {

                if (response.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(logTag, "getGripUserList failed, " + response.getErrMsg());
                    view.hideProgressDialog();
                    // Failures are tagged GRIP_USER_LIST and carry the deviceId. A server error
                    // code is mapped through ErrCode.getErrCode, and a transport failure is
                    // reported as NETWORK_ERR.
                    view.showError(RequestCode.GRIP_USER_LIST, ErrCode.getErrCode(response.getErrCode()), deviceId);

                } else {

                    view.hideProgressDialog();
                    view.onGetGripUserList(deviceId, response.getUserList());
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(logTag, "getGripUserList failed, " + error.getMessage());
                view.hideProgressDialog();
                view.showError(RequestCode.GRIP_USER_LIST, ErrCode.NETWORK_ERR, deviceId);
            }
        }));
    }

    @Override
    public void loadLastUser(final String deviceId) {

        view.showProgressDialog();
        VolleyRequestManager.addRequest(new GetGripLastUserRequest(deviceId, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((GetGripLastUserResponse) response);
            }

            public void handleResponse(GetGripLastUserResponse response) {

                if (response.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(logTag, "getGripUserList failed, " + response.getErrMsg());
                    view.hideProgressDialog();
                    // The same pattern applies with the GRIP_LAST_USER request code. On success,
                    // the user info is delivered together with the deviceId.
                    view.showError(RequestCode.GRIP_LAST_USER, ErrCode.getErrCode(response.getErrCode()), deviceId);

                } else {

                    view.hideProgressDialog();
                    view.onGetGripUser(deviceId, response.getUserInfo());
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(logTag, "getGripUserList failed, " + error.getMessage());
                view.hideProgressDialog();
                view.showError(RequestCode.GRIP_LAST_USER, ErrCode.NETWORK_ERR, deviceId);
            }
        }));
    }

    @Override
    public void loadDeviceName(final String sn) {

        view.showProgressDialog();
        VolleyRequestManager.addRequest(new GetDeviceNameBySNRequest(sn, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((CommonResponse<String>) response);
            }

            public void handleResponse(CommonResponse<String> response) {

                if (response.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(logTag, "get device name by sn failed, " + response.getErrMsg());
                    view.hideProgressDialog();
                    // Unlike GripAdminPresenter.getDeviceName, an OK response is not checked for
                    // an empty name here. Its data goes to the view's onGripError callback as
                    // returned.
                    view.showError(RequestCode.GET_DEVICE_NAME_BY_SN, ErrCode.getErrCode(response.getErrCode()), sn);

                } else {

                    view.hideProgressDialog();
                    view.onGripError(response.getData());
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

}
