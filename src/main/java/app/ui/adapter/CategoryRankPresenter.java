/*
 * Fetches a category's global or friend ranking through the shared Volley request queue and
 * reports the outcome to a RankingView. Each load shows the progress dialog, queues one request
 * and returns at once. The result arrives later in one of two callbacks, and every callback hides
 * the dialog before it reports. A server error code or a transport failure becomes a showError
 * call carrying a request code and retry arguments. Success hands the ranking list, the caller's
 * own ranking and a summary figure to the view, which is called without a null check and so must
 * still be attached.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.obmevia.virgo.model.db.rank.RankingListAndMyRanking;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.rank.GetFriendCategoryRankRequest;
import com.obmevia.virgo.net.rank.GetGlobalCategoryRankRequest;
import com.obmevia.virgo.presenter.RequestCode;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

public class CategoryRankPresenter implements CategoryRankApi {
    private static final String TAG = CategoryRankPresenter.class.getSimpleName();

    /**
     * Receives the progress, error and ranking callbacks; set once in the constructor and never
     * replaced.
     */
    private RankingView view;

    private Context context;

    public CategoryRankPresenter(Context context, RankingView view) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void loadGlobalRank(final int categoryId, final int type) {
        // The dialog is shown before the request is queued so that every later callback can hide
        // it.
        view.showProgressDialog();
        VolleyRequestManager.addRequest(new GetGlobalCategoryRankRequest(categoryId, type, new Listener() {

            @Override
            public void onResponse(Object response) {
                // Volley delivers the parsed body as Object; the request is expected to produce a
                // CommonResponse holding RankingListAndMyRanking, and any other type fails this
                // cast.
                handleResponse((CommonResponse<RankingListAndMyRanking>) response);
            }

            public void handleResponse(CommonResponse<RankingListAndMyRanking> response) {
                // A response that arrives but carries a non-OK code is handled as a failure, with
                // the server code mapped to an ErrCode.
                if(response.getErrCode() != ErrCode.OK.Code()) {
                    Log.d("test", response.getErrMsg());
                    view.hideProgressDialog();
                    // categoryId and type are passed back so the view can issue the same request
                    // again.
                    view.showError(RequestCode.GET_PERSONAL_GLOBAL_RANK, ErrCode.getErrCode(response.getErrCode()), categoryId, type);
                } else {
                    Log.d("test", response.getData().toString());
                    view.hideProgressDialog();
                    RankingListAndMyRanking rankingListAndMyRanking = response.getData();
                    // Global ranking is summarised as a percentage: the view gets the list, the
                    // caller's entry and getRankPercent.
                    view.onGetRankingByScore(rankingListAndMyRanking.getRankingList(), rankingListAndMyRanking.getMyRanking(), rankingListAndMyRanking.getRankPercent());
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                view.hideProgressDialog();
                // Transport failures such as timeouts carry no server code, so NETWORK_ERR is
                // reported with the same retry arguments.
                view.showError(RequestCode.GET_PERSONAL_GLOBAL_RANK, ErrCode.NETWORK_ERR, categoryId, type);
            }
        }));
    }

    @Override
    public void loadFriendRank(final int categoryId) {
        view.showProgressDialog();
        VolleyRequestManager.addRequest(new GetFriendCategoryRankRequest(categoryId, new Listener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((CommonResponse<RankingListAndMyRanking>) response);
            }

            public void handleResponse(CommonResponse<RankingListAndMyRanking> response) {
                if(response.getErrCode() != ErrCode.OK.Code()) {
                    Log.d("test", response.getErrMsg());
                    view.hideProgressDialog();
                    // Server errors on the friend ranking use the short showError form with no
                    // retry arguments.
                    view.showError(RequestCode.GET_FRIEND_RANK, ErrCode.getErrCode(response.getErrCode()));
                } else {
                    Log.d("test", response.getData().toString());
                    view.hideProgressDialog();
                    RankingListAndMyRanking rankingListAndMyRanking = response.getData();
                    // Friend ranking reports getBeyondNum instead of a percentage, through
                    // onGetRankingByRank.
                    view.onGetRankingByRank(rankingListAndMyRanking.getRankingList(), rankingListAndMyRanking.getMyRanking(), rankingListAndMyRanking.getBeyondNum());
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                view.hideProgressDialog();
                // Transport failures pass 0 followed by categoryId as the retry arguments.
                view.showError(RequestCode.GET_FRIEND_RANK, ErrCode.NETWORK_ERR, 0, categoryId);
            }
        }));
    }
}
