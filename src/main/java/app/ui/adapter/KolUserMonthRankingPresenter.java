/*
 * Loads a monthly user ranking for a KolUserRankingView and reports the list, the caller's own
 * rank and a user count. Each overload shows the progress dialog and queues a
 * KolUserMonthRankingRequest. In the callback, the dialog is hidden first, before the error code
 * is checked. A server error or a transport failure goes to showError with
 * RequestCode.KOL_USER_MONTH_RANK and the call's own arguments. A success is delivered, and a
 * short page also calls hideLoading. The second overload adds a user id and a start offset to the
 * request and to the error report.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.kol.KolUserMonthRankingRequest;
import com.obmevia.virgo.net.kol.KolUserRankingResponse;
import com.obmevia.virgo.presenter.RequestCode;
import com.android.volley.Response;

public class KolUserMonthRankingPresenter implements KolUserRankingPresenter {
    private static final String TAG = KolUserMonthRankingPresenter.class.getSimpleName();
    private Context context;
    /**
     * The only target of all callbacks; it must be non-null, since no call is guarded.
     */
    private KolUserRankingView view;

    public KolUserMonthRankingPresenter(Context context, KolUserRankingView view) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void loadUserRanking(final int year, final int month, final int count) {
        view.showProgressDialog();
        VolleyRequestManager.addRequest(new KolUserMonthRankingRequest(year, month, count,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        KolUserRankingResponse r = (KolUserRankingResponse) response;
                        // The dialog is hidden before branching, so neither branch below has to
                        // hide it again.
                        view.hideProgressDialog();
                        if (r.getErrCode() != ErrCode.OK.Code()) {
                            Log.e(TAG, "getCurMonthKolUserRank failed, " + r.getErrMsg());
                            view.showError(RequestCode.KOL_USER_MONTH_RANK,
                                    ErrCode.getErrCode(r.getErrCode()), year, month, count);
                        } else {
                            // Passes the list, the caller's rank and the user count straight from
                            // the reply, without checking any of them for null.
                            view.onGetKolUserRanking(r.getRankingList(), r.getMyRank(),
                                    r.getUserNumber());
                            // The isEmpty test matters only when count is 0 or less. For example,
                            // with count 0 and an empty list, size() < 0 is false, but isEmpty is
                            // true, so hideLoading still runs.
                            if (r.getRankingList() == null ||
                                    r.getRankingList().isEmpty() ||
                                    r.getRankingList().size() < count) {
                                view.hideLoading();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "getCurMonthKolUserRank failed, " + error.getMessage());
                view.hideProgressDialog();
                // A transport failure is reported as NETWORK_ERR, along with the year, month and
                // count that were asked for.
                view.showError(RequestCode.KOL_USER_MONTH_RANK, ErrCode.NETWORK_ERR,
                        year, month, count);
            }
        }));
    }

    @Override
    public void loadUserRanking(final int userId, final int year, final int month, final int start,
                                final int count) {
        view.showProgressDialog();
        VolleyRequestManager.addRequest(new KolUserMonthRankingRequest(userId, year, month,
                start, count, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                KolUserRankingResponse r = (KolUserRankingResponse) response;
                view.hideProgressDialog();
                if (r.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(TAG, "getKolRgetKolUserRankank failed, year:" + year +
                            " month:" + month + " start:" + start + r.getErrMsg());
                    view.showError(RequestCode.KOL_USER_MONTH_RANK,
                            ErrCode.getErrCode(r.getErrCode()), userId, year, month, start, count);
                } else {
                    view.onGetKolUserRanking(r.getRankingList(), r.getMyRank(), r.getUserNumber());
                    // Same last-page rule as above: a null, empty or short list turns off further
                    // loading.
                    if (r.getRankingList() == null ||
                            r.getRankingList().isEmpty() ||
                            r.getRankingList().size() < count) {
                        view.hideLoading();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "getKolRgetKolUserRankank failed, year:" + year +
                        " month:" + month + " start:" + start + error.getMessage());
                view.hideProgressDialog();
                // Passes all five request arguments back alongside NETWORK_ERR.
                view.showError(RequestCode.KOL_USER_MONTH_RANK, ErrCode.NETWORK_ERR,
                        userId, year, month, start, count);
            }
        }));
    }
}
