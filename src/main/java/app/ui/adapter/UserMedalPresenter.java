/*
 * Loads a user's medals page by page and records which medal the user has chosen, reporting both
 * to a MedalListView. Progress is shown before each request and hidden in its callbacks. When the
 * uid is the user held in UserInfoCache, the medals are written through UserMedalShowBeanDao
 * before the view gets them. requestUserMedals guards its view calls against null. setChosenMedal
 * calls showError and onSelectMedal without a check, so it needs a view.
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
import com.obmevia.virgo.net.medal.GetUserMedalRequest;
import com.obmevia.virgo.net.medal.SetChosenMedalRequest;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import java.util.List;
import com.android.volley.Response;

public class UserMedalPresenter {

    private static final String TAG = UserMedalPresenter.class.getSimpleName();

    private MedalListView view;
    private Context context;

    public UserMedalPresenter(Context context, MedalListView view) {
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
     * page and size go to GetUserMedalRequest unchanged and are echoed in showError so the same
     * page can be asked for again.
     */
    public void requestUserMedals(final long uid, final int page, final int size){
        showProgress();
        VolleyRequestManager.addRequest(new GetUserMedalRequest(uid, page, size, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((CommonResponse<List<UserMedalShowBean>>) response);
            }

            public void handleResponse(CommonResponse<List<UserMedalShowBean>> response) {
                hideProgress();
                if(response.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(TAG, "get user medal failed, " + response.getErrMsg());
                    if(view != null) { view.showError(RequestCode.GET_USER_MEDAL, ErrCode.getErrCode(response.getErrCode()), uid, page, size);}
                } else {
                    // Only the signed-in user's medals are stored; each is written with
                    // createOrUpdate, and a null or empty list skips the DAO.
                    if(uid == UserInfoCache.getInstance().getUserId()) {
                        List<UserMedalShowBean> medals = response.getData();
                        if(medals != null && medals.size() > 0) {
                            UserMedalShowBeanDao dao = new UserMedalShowBeanDao(context);
                            for(UserMedalShowBean medal : medals){
                                dao.createOrUpdate(medal);
                            }
                        }
                    }
                    // The view gets the list as returned, including null or empty.
                    if(view != null) { view.onGetMedalList(response.getData());}
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "get user medal failed, " + error.getMessage());
                // Progress is hidden only inside the null check; hideProgress would skip a null
                // view anyway.
                if(view != null) {
                    hideProgress();
                    view.showError(RequestCode.GET_USER_MEDAL, ErrCode.NETWORK_ERR, uid, page, size);
                }
            }
        }));
    }



    /**
     * Sends the chosen medal id; on success the view is told that same id, since nothing from the
     * response body is used.
     */
    public void setChosenMedal(final int medalId) {
        showProgress();
        VolleyRequestManager.addRequest(new SetChosenMedalRequest(medalId, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((CommonResponse<Object>) response);
            }

            public void handleResponse(CommonResponse<Object> response) {
                hideProgress();
                if(response.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(TAG, "set user choose medal failed, " + response.getErrMsg());
                    view.showError(RequestCode.SET_USER_CHOOSE_MEDAL, ErrCode.getErrCode(response.getErrCode()), medalId);
                } else {
                    view.onSelectMedal(medalId);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "set user choose medal failed, " + error.getMessage());
                hideProgress();
                // A transport failure reports ErrCode.NETWORK_ERR with the medal id for retry.
                view.showError(RequestCode.SET_USER_CHOOSE_MEDAL, ErrCode.NETWORK_ERR, medalId);
            }
        }));
    }
}
