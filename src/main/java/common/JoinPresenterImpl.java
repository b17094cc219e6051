/*
 * Joins and leaves a kol over Volley. Each call shows the view's progress dialog and queues a
 * request. Its callbacks hide the dialog and report success, a refusal or an error to the
 * KolTabView. Both server error codes and network failures end in showError with the request code
 * and the original argument, so the view can repeat the same call.
 */
package common;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obmevia.virgo.model.db.kol.KolInfo;
import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.kol.JoinKolRequest;
import com.obmevia.virgo.net.kol.JoinKolResponse;
import com.obmevia.virgo.net.kol.QuitKolRequest;
import com.obmevia.virgo.presenter.RequestCode;

import app.ui.adapter.KolTabView;

/**
 * A joined kol is reported with onSelectTab(kolId), a quit with onKolQuit(). When the server
 * refuses the join because the user already belongs to another faction, the view hears
 * onJoinRefused().
 */
public class JoinPresenterImpl implements JoinPresenter {
    private static final String TAG = JoinPresenterImpl.class.getSimpleName();
    private Context context;
    private KolTabView view;

    public JoinPresenterImpl(Context context, KolTabView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void joinKol(final KolInfo kolInfo) {
        view.showProgressDialog();
        // The kol id is read from kolInfo, so kolInfo must not be null.
        VolleyRequestManager.addRequest(new JoinKolRequest(kolInfo.getKolId(),
                new Response.Listener<JoinKolResponse>() {
                    @Override
                    public void onResponse(JoinKolResponse r) {
                        view.hideProgressDialog();
                        // Server codes are compared against ErrCode values. OK selects the joined
                        // kol's tab.
                        if (r.getErrCode() == ErrCode.OK.Code()) {
                            view.onSelectTab(kolInfo.getKolId());
                        } else if (r.getErrCode() == ErrCode.OBJECT_ALREADY_EXISTS.Code()) {
                            // Already belonging to another faction gets its own callback instead
                            // of an error.
                            view.onJoinRefused();
                        } else {
                            Log.e(TAG, "join failed, " + r.getErrMsg());
                            // Other codes are converted through ErrCode.getErrCode. The whole
                            // kolInfo goes back so a retry can rebuild the request.
                            view.showError(RequestCode.JOIN_KOL, ErrCode.getErrCode(r.getErrCode()), kolInfo);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "join failed, " + error.getMessage());
                view.hideProgressDialog();
                // A Volley failure carries no server code, so it is reported as NETWORK_ERR.
                view.showError(RequestCode.JOIN_KOL, ErrCode.NETWORK_ERR, kolInfo);
            }
        }));
    }

    @Override
    public void quitKol(final int kolId) {
        view.showProgressDialog();
        VolleyRequestManager.addRequest(new QuitKolRequest(kolId,
                new Response.Listener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse r) {
                        view.hideProgressDialog();
                        if (r.getErrCode() == ErrCode.OK.Code()) {
                            view.onKolQuit();
                        } else {
                            Log.e(TAG, "quit failed, " + r.getErrMsg());
                            // For quit, the retry argument is just the id.
                            view.showError(RequestCode.QUIT_KOL, ErrCode.getErrCode(r.getErrCode()), kolId);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "quit failed, " + error.getMessage());
                view.hideProgressDialog();
                view.showError(RequestCode.QUIT_KOL, ErrCode.NETWORK_ERR, kolId);
            }
        }));
    }
}
