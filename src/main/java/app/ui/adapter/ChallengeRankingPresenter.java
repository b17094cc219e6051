/*
 * Requests one page of a PK activity ranking and the main activity info, and forwards successful
 * payloads to a PkRankingView. view is called without null checks, so it must be non-null whenever
 * a response arrives. loadRanking shows the progress dialog around its request, and
 * loadMainActivity shows none. For non-OK codes and network errors the view gets no callback
 * beyond the dialog being hidden.
 */
package app.ui.adapter;

import android.content.Context;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import com.android.volley.VolleyError;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.challenge.ActivityInfoForKols;
import com.obmevia.virgo.net.challenge.GetMainActivityRequest;
import com.obmevia.virgo.net.challenge.GetRankingRequest;
import com.obmevia.virgo.net.challenge.PkActivityRankingResult;

public class ChallengeRankingPresenter  {
    private PkRankingView view;
    private Context context;
    public ChallengeRankingPresenter(Context context, PkRankingView view) {
        this.context = context;
        this.view = view;
    }


    /**
     * Fetches one ranking page for activityId and groupId. page, pageSize and myUid pass straight
     * into GetRankingRequest. Only an OK response reaches onGetPkActivityRanking, after the dialog
     * has been hidden.
     */
    public void loadRanking(long activityId, int groupId, int page, int pageSize,long myUid) {
        view.showProgressDialog();
        Listener<CommonResponse<PkActivityRankingResult>> listener = new Listener<CommonResponse<PkActivityRankingResult>>() {
            @Override
            public void onResponse(CommonResponse<PkActivityRankingResult> response) {
                view.hideProgressDialog();
                if (response.getErrCode() == ErrCode.OK.Code()) {
                    view.onGetPkActivityRanking(response.getData());
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                view.hideProgressDialog();
            }
        };
        GetRankingRequest request = new GetRankingRequest(activityId, groupId, page, pageSize,myUid,listener, errorListener);
        VolleyRequestManager.addRequest(request);
    }


    /**
     * Runs without a progress dialog. Because the error listener is empty, a failed call leaves
     * the view unchanged.
     */
    public void loadMainActivity() {
        Listener<CommonResponse<ActivityInfoForKols>> listener = new Listener<CommonResponse<ActivityInfoForKols>>() {
            @Override
            public void onResponse(CommonResponse<ActivityInfoForKols> response) {
                if (response.getErrCode() == ErrCode.OK.Code()) {
                    view.onGetActivityInfoForKols(response.data);
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        };
        GetMainActivityRequest request = new GetMainActivityRequest(listener, errorListener);
        VolleyRequestManager.addRequest(request);
    }
}
