/*
 * Sends two independent Volley requests for one group id and passes successful data to the view.
 * Failures and error codes are only logged, so the view hears nothing in those cases. Every
 * response listener checks the view first, so results that arrive after detach() are dropped. A
 * detached presenter cannot be reattached, because the view is set only in the constructor.
 */
package app.ui.adapter;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obmevia.virgo.model.db.im.IMGroupActivity;
import com.obmevia.virgo.model.db.rank.RankingListAndMyRanking;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.im.GroupActivityRequest;
import com.obmevia.virgo.net.im.GroupCaloriesRankRequest;

/**
 * Loads a group's current activity (with its ranking) and the group's monthly calorie ranking
 * for a GroupActivityView. After detach() late results are dropped.
 */
public class RankingPresenter {
    private static final String TAG = RankingPresenter.class.getSimpleName();
    private final String groupId;
    /**
     * Not final because detach clears it; null means detached.
     */
    private GroupActivityView view;

    public RankingPresenter(String groupId, GroupActivityView view) {
        this.groupId = groupId;
        this.view = view;
    }

    /** The group's activity and its ranking, to onGetGroupActivity. */
    public void loadActivityRanking() {
        VolleyRequestManager.addRequest(new GroupActivityRequest(groupId,
                new Response.Listener<CommonResponse<IMGroupActivity>>() {
                    @Override
                    public void onResponse(CommonResponse<IMGroupActivity> response) {
                        // Checked inside the listener because the response can arrive after
                        // detach().
                        if (view == null) {
                            return;
                        }
                        if (response.getErrCode() == ErrCode.OK.Code()) {
                            // Only an OK code reaches the view.
                            view.onGetGroupActivity(response.getData());
                        } else {
                            Log.e(TAG, "group activity failed, " + response.getErrMsg());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The view is not told about transport failures.
                Log.e(TAG, "group activity failed, " + error.getMessage());
            }
        }));
    }

    /**
     * Same as loadActivityRanking.
     */
    public void loadActivities() {
        loadActivityRanking();
    }

    /** The group's monthly calorie ranking, to onGetGroupRanking. */
    public void loadGroupRanking() {
        VolleyRequestManager.addRequest(new GroupCaloriesRankRequest(groupId,
                new Response.Listener<CommonResponse<RankingListAndMyRanking>>() {
                    @Override
                    public void onResponse(CommonResponse<RankingListAndMyRanking> response) {
                        if (view == null) {
                            return;
                        }
                        if (response.getErrCode() == ErrCode.OK.Code()) {
                            view.onGetGroupRanking(response.getData());
                        } else {
                            Log.e(TAG, "group ranking failed, " + response.getErrMsg());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "group ranking failed, " + error.getMessage());
            }
        }));
    }

    /**
     * Same as loadGroupRanking.
     */
    public void loadRanking() {
        loadGroupRanking();
    }

    public void detach() {
        // Queued requests are not cancelled; their listeners see the null view and return.
        view = null;
    }
}
