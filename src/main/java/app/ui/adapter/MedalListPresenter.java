/*
 * Loads a user's medals and passes them to a MedalView, showing a progress dialog while the
 * request runs; each view call is guarded against a null view. When the uid is the user held in
 * UserInfoCache, each medal is also written through UserMedalShowBeanDao before the view is told.
 * The local store is therefore updated even when no view is attached.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.obmevia.virgo.model.medal.UserMedalShowBean;
import com.obmevia.virgo.model.medal.UserMedalShowBeanDao;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.medal.GetMedalListRequest;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import java.util.List;
import com.android.volley.Response;

public class MedalListPresenter {

    private static final String TAG = MedalListPresenter.class.getSimpleName();

    private MedalView view;
    private Context context;

    public MedalListPresenter(Context context, MedalView view) {
        this.view = view;
        this.context = context;
    }

    private void showProgress() {
        if(view != null) {
            view.showProgressDialog();
        }
    }

    private void hideProgress() {
        if(view != null) {
            view.hideProgressDialog();
        }
    }

    /**
     * uid is final so the callbacks can compare it with the cached user and pass it back to the
     * view.
     */
    public void requestMedalList(final long uid) {
        showProgress();
        VolleyRequestManager.addRequest(new GetMedalListRequest(uid, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((CommonResponse<List<UserMedalShowBean>>) response);
            }

            public void handleResponse(CommonResponse<List<UserMedalShowBean>> response) {
                hideProgress();
                if(response.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(TAG, "get medal list  failed, " + response.getErrMsg());
                    if(view != null) { view.showError(RequestCode.GET_MEDAL_LIST, ErrCode.getErrCode(response.getErrCode()), uid); }
                } else {
                    // Only the signed-in user's medals are stored; for any other uid the list goes
                    // straight to the view.
                    if(uid == UserInfoCache.getInstance().getUserId()) {
                        List<UserMedalShowBean> medals = response.getData();
                        if(medals != null && medals.size() > 0) {
                            // Each medal is written with its own createOrUpdate call; a null or
                            // empty list skips the DAO entirely.
                            UserMedalShowBeanDao dao = new UserMedalShowBeanDao(context);
                            for(UserMedalShowBean medal : medals){
                                dao.createOrUpdate(medal);
                            }
                        }
                    }
                    // The view receives the same list that was stored, null included, together
                    // with the uid it was requested for.
                    if(view != null) { view.onGetUserMedals(uid, response.getData());}
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "get medal list failed, " + error.getMessage());
                // A transport failure hides progress and reports ErrCode.NETWORK_ERR with the uid
                // for retry.
                hideProgress();
                if(view != null) {view.showError(RequestCode.GET_MEDAL_LIST, ErrCode.NETWORK_ERR, uid); }
            }
        }));
    }
}
