/*
 * Loads pages of feed entries from the server for a FeedListView. loadFeedListFromFirst loads the
 * newest page, and loadFeedList loads a page bounded by two create times. Both follow one flow:
 * show progress and queue a FeedListRequest. On any outcome they hide progress, then either hand
 * the list to the view or report an error tagged with their own request code and the original
 * arguments. A page shorter than requested, or a null list, also triggers onNoMore so the view can
 * stop asking for more.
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

public class FeedListPresenter implements FeedListAction {

    private static final String logTag = FeedListPresenter.class.getSimpleName();

    private FeedListView view;
    private Context context;

    public FeedListPresenter(Context context, FeedListView view) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void loadFeedList(final int type, final long userId, final long startTime, final long endTime) {

        view.showProgressDialog();

        // The page size is fixed at 10 here, unlike loadFeedListFromFirst where the caller picks
        // it.
        VolleyRequestManager.addRequest(new FeedListRequest(type, userId, startTime, endTime, 10, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((FeedListResponse) response);
            }

            public void handleResponse(FeedListResponse response) {

                if (response.getErrCode() != ErrCode.OK.Code()) {

                    Log.e(logTag, "get feedList failed, " + response.getErrMsg());
                    view.hideProgressDialog();
                    view.showError(RequestCode.GET_FEED_LIST, ErrCode.getErrCode(response.getErrCode()),
                            type, userId, startTime, endTime);

                } else {

                    view.hideProgressDialog();
                    // A positive startTime marks the result as a page after the first one. A
                    // startTime of 0 gives false, the same flag that loadFeedListFromFirst sends.
                    boolean isAfterFirstTime = startTime > 0 ? true : false;
                    view.onGetFeedListSuccess(type, response.getFeedList(), isAfterFirstTime);

                    // expected page size: the 10 items requested, whatever the time range
                    int number = 10;

                    // With 10 requested, 7 returned triggers onNoMore and exactly 10 does not. The
                    // end is then only detected when a later page comes back short or empty.
                    if (response.getFeedList() == null || response.getFeedList().size() < number) {
                        view.onNoMore(type);
                    }
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(logTag, "get feedList failed, " + error.getMessage());
                view.hideProgressDialog();
                view.showError(RequestCode.GET_FEED_LIST, ErrCode.NETWORK_ERR, type, userId, startTime, endTime);

            }
        }));
    }

    @Override
    public void loadFeedListFromFirst(final int type, final long userId, final int number) {

        view.showProgressDialog();

        // Passing 0 for both times asks for the newest entries. number sets both the page size and
        // the short-page threshold used below.
        VolleyRequestManager.addRequest(new FeedListRequest(type, userId, 0L, 0L, number,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((FeedListResponse) response);
                    }

                    public void handleResponse(FeedListResponse response) {

                        if (response.getErrCode() != ErrCode.OK.Code()) {

                            Log.e(logTag, "get feedList failed, " + response.getErrMsg());
                            view.hideProgressDialog();
                            view.showError(RequestCode.GET_FEED_LIST_FROM_FIRST, ErrCode.getErrCode(response.getErrCode()),
                                    type, userId, number);

                        } else {

                            view.hideProgressDialog();
                            view.onGetFeedListSuccess(type, response.getFeedList(), false);
                            // For example, number 20 with 20 returned leaves paging open, while 19
                            // items or a null list ends it.
                            if (response.getFeedList() == null || response.getFeedList().size() < number) {
                                view.onNoMore(type);
                            }
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(logTag, "get feedList failed, " + error.getMessage());
                view.hideProgressDialog();
                view.showError(RequestCode.GET_FEED_LIST_FROM_FIRST, ErrCode.NETWORK_ERR,
                        type, userId, number);

            }
        }));
    }
}
