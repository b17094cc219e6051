/*
 * Loads one page of a monthly ranking through Volley and reports the outcome to a KolRankingView.
 * Both overloads follow the same path: show the progress dialog, queue a KolMonthRankingRequest,
 * then, in the Volley callback, hide the dialog and either deliver the list or report an error.
 * The first overload sends only page and count. The second also sends a year, a month and a start
 * offset. Errors carry RequestCode.KOL_MONTH_RANK and the original arguments.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.kol.KolMonthRankingRequest;
import com.obmevia.virgo.net.kol.KolRankingResponse;
import com.obmevia.virgo.presenter.RequestCode;
import com.android.volley.Response;

public class KolMonthRankingPresenter implements KolRankingPresenter{
    private static final String TAG = KolMonthRankingPresenter.class.getSimpleName();
    /**
     * Stored by the constructor but not read by any shown method.
     */
    private Context context;
    private KolRankingView view;

    public KolMonthRankingPresenter(Context context, KolRankingView view) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void loadRanking(final int page, final int count) {
        // Every outcome below hides this dialog exactly once before calling the view.
        view.showProgressDialog();
        VolleyRequestManager.addRequest(new KolMonthRankingRequest(page, count,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        KolRankingResponse r = (KolRankingResponse) response;
                        // Logs the whole reply at error level on every response, successful ones
                        // included.
                        Log.e(TAG, r.toString());
                        // A reply can arrive normally yet carry a server error code; only
                        // ErrCode.OK counts as success.
                        if (r.getErrCode() != ErrCode.OK.Code()) {
                            Log.e(TAG, "getCurMonthKolRank failed, " + r.getErrMsg());
                            view.hideProgressDialog();
                            view.showError(RequestCode.KOL_MONTH_RANK,
                                    ErrCode.getErrCode(r.getErrCode()), page, count);
                        } else {
                            view.hideProgressDialog();
                            view.onGetKolRanking(r.getRankingList(), r.getMyKolRank());
                            // A null list or one shorter than count is taken as the last page.
                            // With count 20, a reply of 15 entries gives 15 < 20, so hideLoading
                            // runs after the list is delivered. A full 20 leaves loading on.
                            if (r.getRankingList() == null ||
                                    r.getRankingList().size() < count) {
                                view.hideLoading();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "getCurMonthKolRank failed, " + error.getMessage());
                view.hideProgressDialog();
                // Any transport failure is reported as NETWORK_ERR, whatever the VolleyError
                // holds.
                view.showError(RequestCode.KOL_MONTH_RANK, ErrCode.NETWORK_ERR, page, count);
            }
        }));
    }

    @Override
    public void loadRanking(final int year, final int month, final int start, final int count) {
        view.showProgressDialog();
        VolleyRequestManager.addRequest(new KolMonthRankingRequest(year, month, start, count,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        KolRankingResponse r = (KolRankingResponse) response;
                        if (r.getErrCode() != ErrCode.OK.Code()) {
                            Log.e(TAG, "getKolRank failed, year:" + year + " month:" + month +
                                    r.getErrMsg());
                            view.hideProgressDialog();
                            view.showError(RequestCode.KOL_MONTH_RANK,
                                    ErrCode.getErrCode(r.getErrCode()), year, month, start, count);
                        } else {
                            view.hideProgressDialog();
                            view.onGetKolRanking(r.getRankingList(), r.getMyKolRank());
                            if (r.getRankingList() == null ||
                                    r.getRankingList().size() < count) {
                                view.hideLoading();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "getKolRank failed, year:" + year + " month:" + month +
                        error.getMessage());
                view.hideProgressDialog();
                view.showError(RequestCode.KOL_MONTH_RANK, ErrCode.NETWORK_ERR,
                        year, month, start, count);
            }
        }));
    }
}
