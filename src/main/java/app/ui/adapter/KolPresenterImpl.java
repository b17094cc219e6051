/*
 * Sends a join request for a coach through the shared Volley queue, and shows a progress dialog
 * from the call until either listener runs. On success the coach's id, owner, name and portrait
 * are written into the user cache before the view is told, so the view can already read them. One
 * server error code becomes a refusal, and every other outcome becomes an error display that
 * carries the chosen coach.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obmevia.virgo.model.db.kol.KolInfo;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.kol.JoinKolRequest;
import com.obmevia.virgo.net.kol.JoinKolResponse;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

/**
 * Joins the chosen coach (kol). On success the coach is cached as the user's coach and the view
 * hears onSelectTab(kolId); when the server answers that the user already belongs to a faction
 * the view hears onJoinRefused(); other failures go to showError.
 */
public class KolPresenterImpl implements KolPresenter {
    private static final String TAG = KolPresenterImpl.class.getSimpleName();
    private final KolTabView view;

    /**
     * The context is not kept; only the view is.
     */
    public KolPresenterImpl(Context context, KolTabView view) {
        this.view = view;
    }

    @Override
    public void selectKol(final KolInfo kolInfo) {
        view.showProgressDialog();
        VolleyRequestManager.addRequest(new JoinKolRequest(kolInfo.getKolId(),
                new Response.Listener<JoinKolResponse>() {
                    @Override
                    public void onResponse(JoinKolResponse response) {
                        view.hideProgressDialog();
                        // Only an OK answer changes the cache; each branch compares the raw code
                        // with the code of an ErrCode constant.
                        if (response.getErrCode() == ErrCode.OK.Code()) {
                            UserInfoCache cache = UserInfoCache.getInstance();
                            cache.setKolId(kolInfo.getKolId());
                            cache.setKolOwnId(kolInfo.getOwner());
                            cache.setKolName(kolInfo.getNickName());
                            cache.setKolPortrait(kolInfo.getPortraits());
                            view.onSelectTab(kolInfo.getKolId());
                        } else if (response.getErrCode() == ErrCode.OBJECT_ALREADY_EXISTS.Code()) {
                            view.onJoinRefused();
                        } else {
                            Log.e(TAG, "join failed, " + response.getErrMsg());
                            // The server's numeric code is mapped back to an ErrCode before the
                            // view gets it.
                            view.showError(RequestCode.JOIN_KOL, ErrCode.getErrCode(response.getErrCode()), kolInfo);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "join failed, " + error.getMessage());
                view.hideProgressDialog();
                // Transport failures are always reported as NETWORK_ERR, whatever Volley's error
                // was.
                view.showError(RequestCode.JOIN_KOL, ErrCode.NETWORK_ERR, kolInfo);
            }
        }));
    }
}
