/*
 * Loads the likes on a score and changes the caller's like on it, through Volley requests whose
 * results go to a ScoreLikeView. Each method shows a progress indicator, queues one request and
 * returns. Both callbacks hide the indicator before they report. Loading checks the view for null
 * before each call, while updating calls it directly. Errors return the call's arguments through
 * showError so the view can retry.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.obmevia.virgo.model.profile.ScoreLikeBean;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.profile.ScoreLikeListRequest;
import com.obmevia.virgo.net.profile.UpdateScoreLikeRequest;
import com.obmevia.virgo.presenter.RequestCode;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

public class ScoreLikePresenter {
    private static final String TAG = ScoreLikePresenter.class.getSimpleName();

    /**
     * May be null; the progress helpers and the loading callbacks skip it then.
     */
    private ScoreLikeView view;

    private Context context;

    public ScoreLikePresenter(Context context, ScoreLikeView view) {
        this.view = view;
        this.context = context;
    }

    private void showProgress() {
        if (view != null) {
            view.showProgressDialog();
        }
    }

    private void hideProgress() {
        if (view != null) {
            view.hideProgressDialog();
        }
    }

    /**
     * position is sent with the request and also handed back to onGetLike and showError, so the
     * view can match the result to an item.
     */
    public void loadScoreLikes(final long scoreId, final int position, final int page, final int pageSize) {
        showProgress();
        VolleyRequestManager.addRequest(new ScoreLikeListRequest(scoreId, position, page, pageSize, new Listener() {

            @Override
            public void onResponse(Object response) {
                // The response holds a single ScoreLikeBean, not a list, and it is passed to the
                // view as is.
                handleResponse((CommonResponse<ScoreLikeBean>) response);
            }

            public void handleResponse(CommonResponse<ScoreLikeBean> response) {
                // The indicator is hidden before either outcome is reported.
                hideProgress();
                if(response.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(TAG, "get score like list  failed, " + response.getErrMsg());
                    if (view != null) {
                        // The server code is mapped to an ErrCode, and all four arguments are
                        // returned for a retry.
                        view.showError(RequestCode.GET_SCORE_LIKE_LIST, ErrCode.getErrCode(response.getErrCode()), scoreId, position, page, pageSize);
                    }
                } else {
                    if (view != null) {
                        view.onGetLike(position, response.getData());
                    }
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "get score like list failed, " + error.getMessage());
                if (view != null) {
                    hideProgress();
                    // Transport failures report NETWORK_ERR with the same four arguments.
                    view.showError(RequestCode.GET_SCORE_LIKE_LIST, ErrCode.NETWORK_ERR, scoreId, position, page, pageSize);
                }
            }
        }));
    }

    /**
     * like is the new state and is sent together with likeType; the response body is typed as
     * Object and never read.
     */
    public void updateScoreLike(final long scoreId, final boolean like, final int likeType) {
        showProgress();
        VolleyRequestManager.addRequest(new UpdateScoreLikeRequest(scoreId, like, likeType, new Listener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((CommonResponse<Object>) response);
            }

            public void handleResponse(CommonResponse<Object> response) {
                hideProgress();
                if(response.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(TAG, "update score like failed, " + response.getErrMsg());
                    // On a server error the view gets scoreId and like back to retry the change.
                    view.showError(RequestCode.UPDATE_SCORE_LIKE, ErrCode.getErrCode(response.getErrCode()), scoreId, like);
                } else {
                    // Success echoes the requested state, not a value from the response.
                    view.onLikeChanged(like);
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "update score like  failed, " + error.getMessage());
                hideProgress();
                // Transport failures report NETWORK_ERR with the same scoreId and like.
                view.showError(RequestCode.UPDATE_SCORE_LIKE, ErrCode.NETWORK_ERR, scoreId, like);
            }
        }));
    }
}
