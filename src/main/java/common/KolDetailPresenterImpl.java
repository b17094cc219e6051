/*
 * Fetches a kol's detail over Volley for a KolScoreView. The progress dialog is shown before the
 * request is queued and hidden in whichever callback answers. A successful response passes kol
 * info, owner month score, owner ratio and top users to the view in one call.
 */
package common;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.kol.KolDetailRequest;
import com.obmevia.virgo.net.kol.KolDetailResponse;
import com.obmevia.virgo.presenter.RequestCode;

import app.ui.adapter.KolScoreView;

/**
 * Hands the detail response to the view in one onGetKolScore call; errors go to showError with
 * the kol id, so the view can retry.
 */
public class KolDetailPresenterImpl implements KolDetailPresenter {
    private static final String TAG = KolDetailPresenterImpl.class.getSimpleName();
    /** Number of top contributors asked for with the detail. */
    private static final int TOP_NUMBER = 10;
    private Context context;
    private KolScoreView view;

    public KolDetailPresenterImpl(Context context, KolScoreView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void queryKolDetail(final int kolId) {
        view.showProgressDialog();
        // The request asks for TOP_NUMBER top users along with the kol.
        VolleyRequestManager.addRequest(new KolDetailRequest(kolId, TOP_NUMBER,
                new Response.Listener<KolDetailResponse>() {
                    @Override
                    public void onResponse(KolDetailResponse r) {
                        view.hideProgressDialog();
                        if (r.getErrCode() == ErrCode.OK.Code()) {
                            view.onGetKolScore(r.getKolInfo(), r.getOwnerMonth(), r.getOwnerRatio(), r.getTopUsers());
                        } else {
                            Log.e(TAG, "kol detail failed, " + r.getErrMsg());
                            // Non-OK server codes are mapped through ErrCode.getErrCode. The kol
                            // id goes back so the view can query again.
                            view.showError(RequestCode.KOL_DETAIL, ErrCode.getErrCode(r.getErrCode()), kolId);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "kol detail failed, " + error.getMessage());
                view.hideProgressDialog();
                // Transport failures have no server code and are reported as NETWORK_ERR.
                view.showError(RequestCode.KOL_DETAIL, ErrCode.NETWORK_ERR, kolId);
            }
        }));
    }
}
