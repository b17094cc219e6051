/*
 * Loads one user's faction data and delivers the info and user parts of the reply to a
 * KolUserInfoView. The two methods differ only in which view they report to. loadFaction uses the
 * view stored by the constructor, while loadFactionWithView uses the view passed in the call. Each
 * shows the progress dialog, queues a UserFactionRequest and, in the callback, hides the dialog
 * before reporting the result or an error. Every view access is null-guarded, so a null view
 * simply receives nothing.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.kol.UserFactionRequest;
import com.obmevia.virgo.net.kol.UserFactionResponse;
import com.obmevia.virgo.presenter.RequestCode;
import com.android.volley.Response;

public class UserFactionPresenter {
    private static final String TAG = UserFactionPresenter.class.getSimpleName();
    private Context context;
    /**
     * Read only by loadFaction; loadFactionWithView never touches it.
     */
    private KolUserInfoView view;

    public UserFactionPresenter(Context context, KolUserInfoView view) {
        this.view = view;
        this.context = context;
    }

    public void loadFaction(final long userId) {
        // With a null view the request is still sent, but its result is dropped.
        if (view != null) {
            view.showProgressDialog();
        }

        VolleyRequestManager.addRequest(new UserFactionRequest(userId,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        UserFactionResponse r = (UserFactionResponse) response;
                        // Anything other than ErrCode.OK in a normal reply is reported as an
                        // error, with the user id attached.
                        if (r.getErrCode() != ErrCode.OK.Code()) {
                            Log.e(TAG, "getUserFaction failed, " + r.getErrMsg());
                            if (view != null) {
                                view.hideProgressDialog();
                                view.showError(RequestCode.MY_FACTION,
                                        ErrCode.getErrCode(r.getErrCode()), userId);
                            }
                        } else {
                            if (view != null) {
                                view.hideProgressDialog();
                                // Both parts of the reply are passed together in one call.
                                view.onGetKolUserInfo(r.getKolInfo(), r.getKolUser());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "getUserFaction failed, " + error.getMessage());
                if (view != null) {
                    view.hideProgressDialog();
                    // Transport failures map to NETWORK_ERR, with the user id passed back.
                    view.showError(RequestCode.MY_FACTION, ErrCode.NETWORK_ERR, userId);
                }
            }
        }));
    }

    /**
     * The view parameter shadows the field, so every callback below reports to the view passed
     * here. One presenter can therefore serve several views at once.
     */
    public void loadFactionWithView(final long userId, final KolUserInfoView view) {
        if (view != null) {
            view.showProgressDialog();
        }

        VolleyRequestManager.addRequest(new UserFactionRequest(userId,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // The reply handling is the same as in loadFaction; only the target view
                        // differs.
                        UserFactionResponse r = (UserFactionResponse) response;
                        if (r.getErrCode() != ErrCode.OK.Code()) {
                            Log.e(TAG, "getUserFaction failed, " + r.getErrMsg());
                            if (view != null) {
                                view.hideProgressDialog();
                                view.showError(RequestCode.MY_FACTION,
                                        ErrCode.getErrCode(r.getErrCode()), userId);
                            }
                        } else {
                            if (view != null) {
                                view.hideProgressDialog();
                                view.onGetKolUserInfo(r.getKolInfo(), r.getKolUser());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "getUserFaction failed, " + error.getMessage());
                if (view != null) {
                    view.hideProgressDialog();
                    // Reports a transport failure to the view given in this call, not to the
                    // stored one.
                    view.showError(RequestCode.MY_FACTION, ErrCode.NETWORK_ERR, userId);
                }
            }
        }));
    }
}
