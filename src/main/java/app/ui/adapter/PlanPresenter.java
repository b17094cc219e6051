/*
 * Loads training plans for the user id held in UserInfoCache. loadAllPlans always asks the server
 * for every plan. loadPlans first reads the user's plans from PlanDao and calls loadMyPlans, which
 * sends a PlanListOnGoingRequest, when the cache is empty or any entry is older than
 * cacheExpireMillis. Both network paths hide the progress dialog on every outcome, send a null or
 * empty list to onEmpty and any other list to onGetPlanListSuccess. The view is used without null
 * checks, so it must be set.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.obmevia.virgo.model.db.training.Plan;
import com.obmevia.virgo.model.db.training.PlanDao;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.training.PlanListOnGoingRequest;
import com.obmevia.virgo.net.training.PlanListRequest;
import com.obmevia.virgo.net.training.PlanListResponse;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import java.util.List;
import com.android.volley.Response;

public class PlanPresenter implements PlanLoader {
    private static final String TAG = PlanPresenter.class.getSimpleName();
    private PlanView view;
    private Context context;
    private PlanDao planDao;
    /**
     * 2 * 1000 * 3600 = 7,200,000 ms, or two hours. It is compared against each plan's
     * refresh_time in loadPlans.
     */
    private final int cacheExpireMillis = 2 * 1000 * 3600;
    public PlanPresenter(Context context, PlanView view){
        this.view = view;
        this.context = context;
        this.planDao = new PlanDao(this.context);
    }

    @Override
    public void loadAllPlans() {
        view.showProgressDialog();

        VolleyRequestManager.addRequest(new PlanListRequest(
                        UserInfoCache.getInstance().getUserId(),
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                handleResponse((PlanListResponse)response);
                            }

                            public void handleResponse(PlanListResponse response){
                                view.hideProgressDialog();
                                // A non-OK code reports the mapped server code. Only OK responses
                                // reach the empty check.
                                if(response.getErrCode() != ErrCode.OK.Code()){
                                    Log.e(TAG, "get all plan failed, " + response.getErrMsg());
                                    view.showError(RequestCode.GET_ALL_PLAN,
                                            ErrCode.getErrCode(response.getErrCode()));
                                } else if (response.getPlanList() == null ||
                                        response.getPlanList().isEmpty()) {
                                    view.onEmpty();
                                } else {
                                    view.onGetPlanListSuccess(response.getPlanList());
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError e) {
                                Log.e(TAG, "get all plan failed, " + e.getMessage());
                                view.hideProgressDialog();
                                view.showError(RequestCode.GET_ALL_PLAN, ErrCode.NETWORK_ERR);
                            }
                        }
                )
        );
    }

    @Override
    public void loadPlans() {
        // The dialog is shown before the cache read. The fresh-cache path hides it below. The
        // reload paths leave it up for loadMyPlans, which shows it again and hides it on its
        // result.
        view.showProgressDialog();
        List<Plan> myPlans = planDao.getMyPlans();
        long currentTimeMillis = System.currentTimeMillis();
        if(myPlans == null || myPlans.isEmpty()){
            loadMyPlans();
            return;
        }
        // One stale plan is enough to refetch the whole list. For example, now 8,000,000 and a
        // refresh_time of 700,000 give 7,300,000 > 7,200,000, so loadMyPlans runs.
        for(Plan plan:myPlans){
            if(currentTimeMillis - plan.getRefresh_time() > cacheExpireMillis){
                loadMyPlans();
                return;
            }
        }
        view.hideProgressDialog();
        view.onGetPlanListSuccess(myPlans);
    }


    /**
     * Also callable directly, which skips the cache check in loadPlans. The plans it receives are
     * delivered to the view but not written to planDao here.
     */
    public void loadMyPlans() {
        view.showProgressDialog();

        VolleyRequestManager.addRequest(new PlanListOnGoingRequest(
                        UserInfoCache.getInstance().getUserId(),
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                handleResponse((PlanListResponse)response);
                            }

                            public void handleResponse(PlanListResponse response){
                                view.hideProgressDialog();
                                if(response.getErrCode() != ErrCode.OK.Code()){
                                    Log.e(TAG, "get my plan failed, " + response.getErrMsg());
                                    view.showError(RequestCode.GET_MY_PLAN,
                                            ErrCode.getErrCode(response.getErrCode()));
                                } else if (response.getPlanList() == null ||
                                        response.getPlanList().isEmpty()) {
                                    view.onEmpty();
                                } else {
                                    view.onGetPlanListSuccess(response.getPlanList());
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError e) {
                                Log.e(TAG, "get my plan failed, " + e.getMessage());
                                view.hideProgressDialog();
                                view.showError(RequestCode.GET_MY_PLAN, ErrCode.NETWORK_ERR);
                            }
                        }
                )
        );
    }
}
