/*
 * Requests recommended coaches with a KolRecommendRequest and reports the outcome to a
 * KolListView. The progress dialog shown at the start is hidden on every outcome before the view
 * hears about it: list, empty, server error or network error. The view is final and never cleared,
 * so each callback reaches it whenever the response arrives.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obmevia.virgo.model.db.kol.KolInfo;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.kol.KolListResponse;
import com.obmevia.virgo.net.kol.KolRecommendRequest;
import com.obmevia.virgo.presenter.RequestCode;

import java.util.List;

/**
 * Loads the recommended coaches (kols) into a KolListView: onGetKolList with the coaches, or
 * onEmptyKolList when there are none.
 */
public class CoachPresenter {
    private static final String TAG = CoachPresenter.class.getSimpleName();
    private final KolListView view;

    public CoachPresenter(Context context, KolListView view) {
        this.view = view;
    }

    /**
     * @param isRandom whether the server picks the coaches at random
     * @param pageSize how many coaches to load
     */
    public void loadCoachList(final boolean isRandom, final int pageSize) {
        view.showProgressDialog();
        VolleyRequestManager.addRequest(new KolRecommendRequest(isRandom, pageSize,
                new Response.Listener<KolListResponse>() {
                    @Override
                    public void onResponse(KolListResponse response) {
                        view.hideProgressDialog();
                        if (response.getErrCode() == ErrCode.OK.Code()) {
                            List<KolInfo> kols = response.getKolList();
                            // A null list and an empty one are treated alike, so onGetKolList
                            // always receives at least one coach.
                            if (kols == null || kols.isEmpty()) {
                                view.onEmptyKolList();
                            } else {
                                view.onGetKolList(kols);
                            }
                        } else {
                            Log.e(TAG, "recommend kols failed, " + response.getErrMsg());
                            // isRandom and pageSize are passed back so the view can repeat the
                            // same request under the KOL_LIST code.
                            view.showError(RequestCode.KOL_LIST, ErrCode.getErrCode(response.getErrCode()),
                                    isRandom, pageSize);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "recommend kols failed, " + error.getMessage());
                view.hideProgressDialog();
                // Failures with no usable server answer, such as a timeout, end here with
                // NETWORK_ERR instead of a server code.
                view.showError(RequestCode.KOL_LIST, ErrCode.NETWORK_ERR, isRandom, pageSize);
            }
        }));
    }
}
