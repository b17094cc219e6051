/*
 * Sends an edit of one entry's nickname, description and remark, then tells a RefreshView either
 * to refresh or to show an error. The dialog is shown before the request is queued and hidden on
 * every outcome. Server errors and transport failures both go to showError with
 * RequestCode.UPDATE_KOL and all four submitted values. A success calls refresh, so the view
 * reloads instead of receiving the updated data.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.kol.UpdateKolRequest;
import com.obmevia.virgo.net.kol.UpdateKolResponse;
import com.obmevia.virgo.presenter.RequestCode;
import com.android.volley.Response;

public class UpdateKolPresenterImpl implements UpdateKolPresenter {
    private Context context;
    private static final String TAG = UpdateKolPresenterImpl.class.getSimpleName();
    /**
     * Used without null checks, so it must stay valid until the request finishes.
     */
    private RefreshView view;

    public UpdateKolPresenterImpl(Context context, RefreshView view) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void updateKol(final int kolId, final String nickName, final String desc, final String remark) {
        view.showProgressDialog();

        VolleyRequestManager.addRequest(new UpdateKolRequest(kolId, nickName, desc, remark,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        UpdateKolResponse r = (UpdateKolResponse) response;
                        // A non-OK code in a normal reply counts as a failed update.
                        if (r.getErrCode() != ErrCode.OK.Code()) {
                            Log.e(TAG, "update failed, " + r.getErrMsg());
                            view.hideProgressDialog();
                            // All four inputs are passed back with the error.
                            view.showError(RequestCode.UPDATE_KOL, ErrCode.getErrCode(r.getErrCode()),
                            kolId, nickName, desc, remark);
                        } else {
                            view.hideProgressDialog();
                            // The reply body is not used on success; refresh alone signals
                            // completion.
                            view.refresh();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "update failed, " + error.getMessage());
                view.hideProgressDialog();
                // A transport failure becomes NETWORK_ERR, with the same four values attached.
                view.showError(RequestCode.UPDATE_KOL, ErrCode.NETWORK_ERR, kolId, nickName, desc, remark);
            }
        }));
    }
}
