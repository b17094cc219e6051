/*
 * Drives a QR code flow for a PK activity view: it fetches a QR code, looks up the user bound to a
 * scene id, and updates that user's activity info. Each method queues a Volley request and
 * forwards only recognised outcomes to PkActivityView. Other codes and network errors are silent
 * apart from hiding the dialog. The first two methods wrap their request in the progress dialog,
 * while updateUserInfo shows none. view is called without null checks.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import com.android.volley.VolleyError;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.challenge.GetUserInfoBySceneidRequest;
import com.obmevia.virgo.net.challenge.GetWxQRCodeRequest;
import com.obmevia.virgo.net.challenge.PkActivityOfUserBeanResult;
import com.obmevia.virgo.net.challenge.UpdateUserInfoRequest;
import com.obmevia.virgo.net.challenge.UserInfoBySceneidBean;
import com.obmevia.virgo.net.challenge.WXQrCodeResult;

public class WxQrCodePresenter {
    private PkActivityView view;
    private Context context;

    public WxQrCodePresenter(Context context, PkActivityView view) {
        this.context = context;
        this.view = view;
    }


    /**
     * Here the dialog is hidden after the view callback, not before it. A non-OK code only closes
     * the dialog.
     */
    public void loadWxQrCode() {
        view.showProgressDialog();
        Listener<CommonResponse<WXQrCodeResult>> listener = new Listener<CommonResponse<WXQrCodeResult>>() {
            @Override
            public void onResponse(CommonResponse<WXQrCodeResult> response) {
                Log.e("WXQrCodePresenter", response.toString());
                if (response.getErrCode() == ErrCode.OK.Code()) {
                    view.onGetWxQrCode(response.getData());
                }
                view.hideProgressDialog();
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                view.hideProgressDialog();
            }
        };
        // Queued after both listeners are built. The method returns before any response arrives.
        GetWxQRCodeRequest request = new GetWxQRCodeRequest(listener, errorListener);
        VolleyRequestManager.addRequest(request);
    }


    /**
     * sceneId goes to the server as given and is not checked here for null or empty values.
     */
    public void loadUserInfoBySceneid(String sceneId) {
        view.showProgressDialog();
        Listener<CommonResponse<UserInfoBySceneidBean>> listener = new Listener<CommonResponse<UserInfoBySceneidBean>>() {
            @Override
            public void onResponse(CommonResponse<UserInfoBySceneidBean> response) {
                Log.e("WXQrCodePresenter", response.toString());
                // Three codes get their own handling. Success delivers the user info, an unbound
                // scene id calls onSceneNotBound(), and an invalid one calls onSceneInvalid(). Any other
                // code only hides the dialog.
                if (response.getErrCode() == ErrCode.OK.Code()) {
                    view.onGetUserInfoBySceneid(response.getData());
                } else if (response.getErrCode() == ErrCode.THIS_SCENEID_NOT_BING_USERID.Code()) {
                    view.onSceneNotBound();
                }else if(response.getErrCode() == ErrCode.INVALID_WEIXIN_SCENEID.Code()){
                    view.onSceneInvalid();
                }
                // Reached for every code, so the dialog closes whether or not one of the branches
                // matched.
                view.hideProgressDialog();
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                view.hideProgressDialog();
            }
        };
        GetUserInfoBySceneidRequest request = new GetUserInfoBySceneidRequest(sceneId, listener, errorListener);
        VolleyRequestManager.addRequest(request);
    }

    /**
     * Sends the user's group, name and height for an activity. Only an OK response calls
     * onGetPkActivityOfUser with the returned record. There is no progress dialog and the error
     * listener is empty, so a failed update leaves the view unchanged.
     */
    public void updateUserInfo(long activityId, long uid, int groupId, String name, int height) {

        Listener<CommonResponse<PkActivityOfUserBeanResult>> listener = new Listener<CommonResponse<PkActivityOfUserBeanResult>>() {
            @Override
            public void onResponse(CommonResponse<PkActivityOfUserBeanResult> response) {
                if (response.getErrCode() == ErrCode.OK.Code()) {
                    view.onGetPkActivityOfUser(response.getData());
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        };
        UpdateUserInfoRequest request = new UpdateUserInfoRequest(activityId, uid, groupId, name, height, listener, errorListener);
        VolleyRequestManager.addRequest(request);
    }
}
