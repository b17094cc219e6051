/*
 * Sends score requests through VolleyRequestManager and passes each outcome to the ScoreView.
 * Every request shows the progress dialog before it is queued, and its callbacks hide it before
 * delivering data or an error. A server failure is an errCode other than ErrCode.OK, mapped
 * through ErrCode.getErrCode. A transport failure becomes ErrCode.NETWORK_ERR. Each error call
 * repeats the request's own arguments with a RequestCode, so the view can tell which call failed
 * and send it again.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.obmevia.virgo.model.profile.DayScoreVoAndScoreVo;
import com.obmevia.virgo.model.profile.GrandTotalScoreAndFeedCount;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.profile.GetDailyScoreRequest;
import com.obmevia.virgo.net.profile.GetDailyScoreV2Request;
import com.obmevia.virgo.net.profile.GetGrandTotalScoreRequest;
import com.obmevia.virgo.presenter.RequestCode;

import java.util.List;
import com.android.volley.Response;

/**
 * Fetches daily and cumulative scores and reports them to ScoreView. The view may be null, so
 * every view call is guarded.
 */
public class DailyScorePresenter {

    private static final String TAG = DailyScorePresenter.class.getSimpleName();

    /**
     * May be null; showProgress, hideProgress and each callback check it before use.
     */
    private ScoreView view;
    private Context context;

    public DailyScorePresenter(Context context, ScoreView view) {
        this.view = view;
        this.context = context;
    }

    private void showProgress() {
        if(view != null) {
            view.showProgressDialog();
        }
    }

    private void hideProgress() {
        if(view != null) {
            view.hideProgressDialog();
        }
    }


    /**
     * Asks for one day's score for year y and month m at mills; the three are final so the error
     * callbacks can hand them back to showError.
     */
    public void requestDailyScore(final int y, final int m, final long mills){
        showProgress();
        VolleyRequestManager.addRequest(new GetDailyScoreRequest(y, m,mills, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // The listener is raw, so the response arrives as Object and is cast here;
                // anything that is not a CommonResponse would throw ClassCastException.
                handleResponse((CommonResponse<DayScoreVoAndScoreVo>) response);
            }

            public void handleResponse(CommonResponse<DayScoreVoAndScoreVo> response) {
                hideProgress();
                // Any errCode other than ErrCode.OK counts as failure even if data came back; the
                // numeric code is logged and mapped to an ErrCode for the view.
                if(response.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(TAG, "get daily record  failed, " + response.getErrMsg());
                    if(view != null) {
                        view.showError(RequestCode.GET_DAILY_SCORE, ErrCode.getErrCode(response.getErrCode()), y, m, mills);
                    }
                } else {
                    if(view != null) {
                        view.onGetDayScore(response.getData());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "get daily record failed, " + error.getMessage());
                // Progress is hidden only when view is set; hideProgress would skip it anyway
                // when view is null.
                if(view != null) {
                    hideProgress();
                    view.showError(RequestCode.GET_DAILY_SCORE, ErrCode.NETWORK_ERR, y, m, mills);
                }
            }
        }));
    }

    /**
     * Fetches a list of day scores instead of one; size and isNew go to GetDailyScoreV2Request
     * unchanged, which takes mills first, unlike GetDailyScoreRequest.
     */
    public void requestDailyScoreV2(final int y, final int m, final long mills,int size,boolean isNew){
        showProgress();
        VolleyRequestManager.addRequest(new GetDailyScoreV2Request(mills,y, m,size,isNew,new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((CommonResponse<List<DayScoreVoAndScoreVo>>) response);
            }

            public void handleResponse(CommonResponse<List<DayScoreVoAndScoreVo>> response) {
                hideProgress();
                if(response.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(TAG, "get daily record  failed, " + response.getErrMsg());
                    if(view != null) {
                        view.showError(RequestCode.GET_DAILY_SCORE_V2, ErrCode.getErrCode(response.getErrCode()), y, m, mills);
                        // With a view, this return ends the callback after an error; without one,
                        // control falls to the next check, which also skips because view is null.
                        return;
                    }
                }
                // Reached on success, and on error only when there is no view, so
                // onGetDayScoreList is only called with data from an OK response.
                if(view != null) {
                    view.onGetDayScoreList(response.getData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "get daily record failed, " + error.getMessage());
                // Progress is hidden outside the null check here; hideProgress has its own guard,
                // so the result matches requestDailyScore.
                hideProgress();
                if(view != null) {
                    view.showError(RequestCode.GET_DAILY_SCORE_V2, ErrCode.NETWORK_ERR, y, m, mills);
                }
            }
        }));
    }

    /**
     * Fetches the cumulative score and feed count for a user id; errors are reported under
     * RequestCode.GET_DAILY_RECORD with uid as the only retry argument.
     */
    public void requestGrandTotalScore(final long uid){
        showProgress();
        VolleyRequestManager.addRequest(new GetGrandTotalScoreRequest(uid, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((CommonResponse<GrandTotalScoreAndFeedCount>) response);
            }

            public void handleResponse(CommonResponse<GrandTotalScoreAndFeedCount> response) {
                hideProgress();
                if(response.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(TAG, "get daily record  failed, " + response.getErrMsg());
                    if(view != null) {
                        view.showError(RequestCode.GET_DAILY_RECORD, ErrCode.getErrCode(response.getErrCode()), uid);
                    }
                } else {
                    if(view != null) {
                        view.onGetGrandTotalScore(response.getData());
                    }
                }
            }
        }, new Response.ErrorListener() {
            // On a transport failure the progress dialog is only hidden: nothing is logged and
            // showError is not called, so the view gets neither data nor an error for this
            // request.
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
            }
        }));
    }

}
