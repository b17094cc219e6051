/*
 * Lists, adds and deletes the comments on a score through Volley and reports results to a
 * ScoreCommentView. Each public method shows a progress indicator, queues one request and returns.
 * The response or error callback then hides the indicator and calls the view. The list load checks
 * the view for null before each call, while add and delete call it directly, so the view must
 * still be set when those callbacks run. Errors pass the call's arguments back through showError
 * so the view can repeat the call.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.obmevia.virgo.model.profile.ScoreCommentBean;
import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.profile.DeleteScoreCommentRequest;
import com.obmevia.virgo.net.profile.GetScoreCommentListRequest;
import com.obmevia.virgo.net.profile.ScoreCommentRequest;
import com.obmevia.virgo.presenter.RequestCode;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import java.util.List;

public class ScoreCommentPresenter {
    private static final String TAG = ScoreCommentPresenter.class.getSimpleName();

    /**
     * May be null; showProgress and hideProgress then do nothing, and the list callbacks skip
     * their view calls.
     */
    private ScoreCommentView view;
    private Context context;

    public ScoreCommentPresenter(Context  context, ScoreCommentView view) {
        this.view = view;
        this.context = context;
    }

    /**
     * Calls showProgressDialog only when a view is set.
     */
    private void showProgress() {
        if (view != null) {
            view.showProgressDialog();
        }
    }

    /**
     * Counterpart of showProgress, with the same null guard.
     */
    private void hideProgress() {
        if (view != null) {
            view.hideProgressDialog();
        }
    }

    /**
     * lastId marks the last comment already shown and is echoed to onGetCommentList; page and
     * pageSize select the slice, and pageSize also decides when loading is finished.
     */
    public void loadScoreComments(final long targetId, final long lastId, final int page, final int pageSize) {
        showProgress();
        VolleyRequestManager.addRequest(new GetScoreCommentListRequest(targetId, lastId, page, pageSize, new Listener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((CommonResponse<List<ScoreCommentBean>>) response);
            }

            public void handleResponse(CommonResponse<List<ScoreCommentBean>> response) {
                // The indicator is hidden before either outcome is reported.
                hideProgress();
                if(response.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(TAG, "get score comment list  failed, " + response.getErrMsg());
                    if (view != null) {
                        view.showError(RequestCode.GET_SCORE_COMMENT_LIST, ErrCode.getErrCode(response.getErrCode()), targetId, lastId, page, pageSize);
                        // After a server error is shown the method returns here, so no list or
                        // empty callback follows it.
                        return;
                    }
                }

                if (view != null) {
                    // A null or empty list is reported through onEmptyComments instead of an empty
                    // onGetCommentList.
                    if (response.getData() == null || response.getData().isEmpty()) {
                        view.onEmptyComments();
                    } else {
                        view.onGetCommentList(lastId, response.getData());
                        // a short page means there is nothing more to load
                        if (response.getData().size() < pageSize) {
                            // With pageSize 20 and 7 comments returned, the view gets the 7 and
                            // then onEmptyComments; with exactly 20 it gets only the list, so a
                            // further request may come back empty.
                            view.onEmptyComments();
                        }
                    }
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "get score like list failed, " + error.getMessage());
                if (view != null) {
                    hideProgress();
                    // Transport failures report NETWORK_ERR with all four arguments so the same
                    // page can be requested again.
                    view.showError(RequestCode.GET_SCORE_COMMENT_LIST, ErrCode.NETWORK_ERR, targetId, lastId, page, pageSize);
                }
            }
        }));
    }

    /**
     * score is the rating sent along with the text; on success the ScoreCommentBean in the
     * response goes to onGetComment.
     */
    public void addScoreComment(final long scoreId, final int score, final String content) {
        showProgress();
        VolleyRequestManager.addRequest(new ScoreCommentRequest(scoreId, score, content, new Listener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((CommonResponse<ScoreCommentBean>) response);
            }

            public void handleResponse(CommonResponse<ScoreCommentBean> response) {
                hideProgress();
                if(response.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(TAG, "add score comment failed, " + response.getErrMsg());
                    // scoreId, score and content are returned so the view can resend the same
                    // comment.
                    view.showError(RequestCode.ADD_SCORE_COMMENT, ErrCode.getErrCode(response.getErrCode()), scoreId, score, content);
                } else {
                    view.onGetComment(response.getData());
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "add score comment failed, " + error.getMessage());
                hideProgress();
                // Transport failures report NETWORK_ERR with the same three arguments.
                view.showError(RequestCode.ADD_SCORE_COMMENT, ErrCode.NETWORK_ERR, scoreId, score, content);

            }
        }));
    }

    /**
     * On success the view receives the id of the deleted comment through onCommentDeleted.
     */
    public void deleteScoreComment(final long commentId) {
        showProgress();
        VolleyRequestManager.addRequest(new DeleteScoreCommentRequest(commentId, new Listener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((BaseResponse) response);
            }

            public void handleResponse(BaseResponse response) {
                hideProgress();
                // BaseResponse carries only a status, so success is judged by the error code
                // alone.
                if(response.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(TAG, "delete score comment failed, " + response.getErrMsg());
                    view.showError(RequestCode.DELETE_SCORE_COMMENT, ErrCode.getErrCode(response.getErrCode()), commentId);
                } else {
                    // The id comes from the call, not from the response, so the view can drop the
                    // matching row.
                    view.onCommentDeleted(commentId);
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "delete score comment failed, " + error.getMessage());
                hideProgress();
                // Transport failures report NETWORK_ERR with the comment id for a retry.
                view.showError(RequestCode.DELETE_SCORE_COMMENT, ErrCode.NETWORK_ERR, commentId);

            }
        }));
    }
}
