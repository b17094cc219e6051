/*
 * Queries feed entries for one user from a given create time and hands the resulting list to a
 * FeedView. queryFeed shows progress and queues a FeedListRequest. Every outcome hides progress
 * before either delivering the list or reporting an error tagged QUERY_FEED with the userId and
 * createTime, so the call can be repeated.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.social.FeedListRequest;
import com.obmevia.virgo.net.social.FeedListResponse;
import com.obmevia.virgo.presenter.RequestCode;
import com.android.volley.Response;

public class FeedQueryPresenter implements FeedQueryAction {

    private static final String logTag = FeedQueryPresenter.class.getSimpleName();

    private FeedView view;
    private Context context;

    public FeedQueryPresenter(Context context, FeedView view) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void queryFeed(final long userId, final long createTime) {

        view.showProgressDialog();
        // The type is fixed at 3, createTime is the start bound, the end bound is 0 and at most 10
        // entries are requested. Unlike FeedListPresenter, no short-page check follows.
        VolleyRequestManager.addRequest(new FeedListRequest(3, userId, createTime, 0L, 10,
                new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((FeedListResponse) response);
            }

            public void handleResponse(FeedListResponse response) {

                if (response.getErrCode() != ErrCode.OK.Code()) {

                    Log.e(logTag, "join failed, " + response.getErrMsg());
                    view.hideProgressDialog();
                    view.showError(RequestCode.QUERY_FEED, ErrCode.getErrCode(response.getErrCode()), userId, createTime);

                } else {

                    view.hideProgressDialog();
                    // The list goes to the view as returned, with no null or size check.
                    view.onGetFeedList(response.getFeedList());
                }
            }

        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.e(logTag, "join failed, " + error.getMessage());
                        view.hideProgressDialog();
                        view.showError(RequestCode.QUERY_FEED, ErrCode.NETWORK_ERR, userId, createTime);

                    }
                }));
    }
}
