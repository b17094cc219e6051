/*
 * Sends one GetKolRequest through the shared Volley queue and routes the answer to a KolView: the
 * data on success, or showError with the kol id so the screen can retry. The view field is the
 * only state. release() nulls it, and both callbacks check it before touching the view, so a
 * response that arrives after release does nothing.
 */
package app.ui.adapter;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.kol.GetKolRequest;
import com.obmevia.virgo.net.kol.GetKolResponse;
import com.obmevia.virgo.presenter.RequestCode;

/**
 * Loads one coach (kol) for a KolView. After release() late results are dropped.
 */
public class CoachInfoPresenter {
    private static final String TAG = CoachInfoPresenter.class.getSimpleName();
    private KolView view;

    public CoachInfoPresenter(KolView view) {
        this.view = view;
    }

    public void loadCoachInfo(final int kolId) {
        view.showProgressDialog();
        // The listener is raw, so the result arrives as Object and is cast to GetKolResponse in
        // onResponse.
        VolleyRequestManager.addRequest(new GetKolRequest(kolId, new Response.Listener() {
            @Override
            public void onResponse(Object result) {
                if (view == null) {
                    return;
                }
                GetKolResponse response = (GetKolResponse) result;
                view.hideProgressDialog();
                if (response.getErrCode() == ErrCode.OK.Code()) {
                    view.onGetKolInfo(response.getData());
                } else {
                    Log.e(TAG, "get kol failed, " + response.getErrMsg());
                    // The server's numeric code is mapped through ErrCode.getErrCode; a transport
                    // failure in the error listener reports NETWORK_ERR instead.
                    view.showError(RequestCode.QUERY_KOL, ErrCode.getErrCode(response.getErrCode()), kolId);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "get kol failed, " + error.getMessage());
                if (view != null) {
                    view.hideProgressDialog();
                    view.showError(RequestCode.QUERY_KOL, ErrCode.NETWORK_ERR, kolId);
                }
            }
        }));
    }

    public void release() {
        view = null;
    }
}
