/*
 * Fetches the overall global ranking for a rank type, or the friend ranking, and reports it to a
 * RankingListView. Each load shows the progress dialog, queues a Volley request and returns, and
 * one of two callbacks later hides the dialog. Server error codes and transport failures are
 * logged under TAG and turned into showError calls. On success the view gets the list and the
 * caller's own ranking, plus either the rank percent for global ranking or the beyond count for
 * friend ranking.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.obmevia.virgo.model.db.rank.RankingListAndMyRanking;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.rank.FriendRankRequest;
import com.obmevia.virgo.net.rank.GlobalRankRequest;
import com.obmevia.virgo.presenter.RequestCode;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

public class RankPresenter implements RankApi {
    private static final String TAG = RankPresenter.class.getSimpleName();

    /**
     * Target of every callback; it is not null-checked, so it must outlive the queued requests.
     */
    private RankingListView view;

    private Context context;

    public RankPresenter(Context context, RankingListView view) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void loadGlobalRank(final int rankType) {
        view.showProgressDialog();
        VolleyRequestManager.addRequest(new GlobalRankRequest(rankType, new Listener() {

            @Override
            public void onResponse(Object response) {
                // The body must be a CommonResponse of RankingListAndMyRanking; any other type
                // fails this cast.
                handleResponse((CommonResponse<RankingListAndMyRanking>) response);
            }

            public void handleResponse(CommonResponse<RankingListAndMyRanking> response) {
                if(response.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(TAG, "query global rank failed, " + response.getErrMsg());
                    view.hideProgressDialog();
                    // The second retry argument is fixed at 0, so rankType alone identifies the
                    // global request.
                    view.showError(RequestCode.GET_PERSONAL_GLOBAL_RANK, ErrCode.getErrCode(response.getErrCode()), rankType,0);
                } else {
                    view.hideProgressDialog();
                    RankingListAndMyRanking rankingListAndMyRanking = response.getData();
                    // Global ranking ends in onGetRankingListByScore with the percentage from
                    // getRankPercent.
                    view.onGetRankingListByScore(rankingListAndMyRanking.getRankingList(), rankingListAndMyRanking.getMyRanking(), rankingListAndMyRanking.getRankPercent());
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "query global rank failed, " + error.getMessage());

                view.hideProgressDialog();
                // Transport failures report NETWORK_ERR with the same rankType and 0 as for server
                // errors.
                view.showError(RequestCode.GET_PERSONAL_GLOBAL_RANK, ErrCode.NETWORK_ERR, rankType,0);
            }
        }));
    }

    @Override
    public void loadFriendRank() {
        view.showProgressDialog();
        VolleyRequestManager.addRequest(new FriendRankRequest(new Listener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((CommonResponse<RankingListAndMyRanking>) response);
            }

            public void handleResponse(CommonResponse<RankingListAndMyRanking> response) {
                if(response.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(TAG, "query friend rank failed, " + response.getErrMsg());
                    view.hideProgressDialog();
                    // Friend ranking takes no parameters, so server errors use the short showError
                    // form with no retry arguments.
                    view.showError(RequestCode.GET_FRIEND_RANK, ErrCode.getErrCode(response.getErrCode()));
                } else {
                    view.hideProgressDialog();
                    RankingListAndMyRanking rankingListAndMyRanking = response.getData();
                    // Friend ranking ends in onGetRankingListByRank with getBeyondNum instead of a
                    // percentage.
                    view.onGetRankingListByRank(rankingListAndMyRanking.getRankingList(), rankingListAndMyRanking.getMyRanking(), rankingListAndMyRanking.getBeyondNum());
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "query global rank failed, " + error.getMessage());

                view.hideProgressDialog();
                // Transport failures on the friend ranking pass 0 and 0 as retry arguments.
                view.showError(RequestCode.GET_FRIEND_RANK, ErrCode.NETWORK_ERR, 0,0);
            }
        }));
    }
}
