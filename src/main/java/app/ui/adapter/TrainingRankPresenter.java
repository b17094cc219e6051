/*
 * Fetches the global training ranking for a rank type, or the friend training ranking, and reports
 * it to a RankingTopView. Each load shows the progress dialog, queues one Volley request and
 * returns. Every callback hides the dialog before it calls the view. Server error codes and
 * transport failures become showError calls that reuse the general ranking request codes. On
 * success the view gets the list and the caller's own entry, plus a percent for global ranking or
 * a beyond count for friend ranking.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.obmevia.virgo.model.db.rank.RankingListAndMyRanking;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.rank.GetFriendTrainingRankRequest;
import com.obmevia.virgo.net.rank.GetGlobalTrainingRankRequest;
import com.obmevia.virgo.presenter.RequestCode;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

public class TrainingRankPresenter {
    private static final String TAG = TrainingRankPresenter.class.getSimpleName();

    /**
     * Target of every callback; it is not null-checked, so it must outlive the queued requests.
     */
    private RankingTopView view;

    private Context context;

    public TrainingRankPresenter(Context context, RankingTopView view) {
        this.view = view;
        this.context = context;
    }

    public void loadGlobalTrainingRank(final int rankType) {
        view.showProgressDialog();
        VolleyRequestManager.addRequest(new GetGlobalTrainingRankRequest(rankType, new Listener() {

            @Override
            public void onResponse(Object response) {
                // The body must be a CommonResponse of RankingListAndMyRanking; any other type
                // fails this cast.
                handleResponse((CommonResponse<RankingListAndMyRanking>) response);
            }

            public void handleResponse(CommonResponse<RankingListAndMyRanking> response) {
                if(response.getErrCode() != ErrCode.OK.Code()) {
                    Log.d("test", response.getErrMsg());
                    view.hideProgressDialog();
                    // The retry arguments are rankType and a fixed 5.
                    view.showError(RequestCode.GET_PERSONAL_GLOBAL_RANK, ErrCode.getErrCode(response.getErrCode()), rankType, 5);
                } else {
                    Log.d("test", response.getData().toString());
                    view.hideProgressDialog();
                    RankingListAndMyRanking rankingListAndMyRanking = response.getData();
                    // Global training ranking ends in onGetTopByScore with the percentage from
                    // getRankPercent.
                    view.onGetTopByScore(rankingListAndMyRanking.getRankingList(), rankingListAndMyRanking.getMyRanking(), rankingListAndMyRanking.getRankPercent());
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                view.hideProgressDialog();
                // Transport failures report NETWORK_ERR with the same rankType and 5.
                view.showError(RequestCode.GET_PERSONAL_GLOBAL_RANK, ErrCode.NETWORK_ERR, rankType, 5);
            }
        }));
    }

    public void loadFriendTrainingRank() {
        view.showProgressDialog();
        VolleyRequestManager.addRequest(new GetFriendTrainingRankRequest(new Listener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((CommonResponse<RankingListAndMyRanking>) response);
            }

            public void handleResponse(CommonResponse<RankingListAndMyRanking> response) {
                if(response.getErrCode() != ErrCode.OK.Code()) {
                    Log.d("test", response.getErrMsg());
                    view.hideProgressDialog();
                    // Server errors on the friend training ranking use the short showError form
                    // with no retry arguments.
                    view.showError(RequestCode.GET_FRIEND_RANK, ErrCode.getErrCode(response.getErrCode()));
                } else {
                    Log.d("test", response.getData().toString());
                    view.hideProgressDialog();
                    RankingListAndMyRanking rankingListAndMyRanking = response.getData();
                    // Friend training ranking ends in onGetTopByRank with getBeyondNum instead of
                    // a percentage.
                    view.onGetTopByRank(rankingListAndMyRanking.getRankingList(), rankingListAndMyRanking.getMyRanking(), rankingListAndMyRanking.getBeyondNum());
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                view.hideProgressDialog();
                // Transport failures pass 0 and 5 as retry arguments, unlike the short form used
                // for server errors.
                view.showError(RequestCode.GET_FRIEND_RANK, ErrCode.NETWORK_ERR, 0, 5);
            }
        }));
    }
}
