/*
 * Loads recommended users page by page and keeps every user received so far in one growing list,
 * which is handed to the view after each successful page. Failures, whether a non-OK code or a
 * transport error, hide the progress dialog and report USER_RECOMMEND with the page number.
 */
package app.ui.adapter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.obmevia.virgo.model.db.user.UserInfo;
import com.obmevia.virgo.net.CommonPage;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.oob.UserRecommendCompleteRequest;
import com.obmevia.virgo.presenter.RequestCode;

import java.util.ArrayList;
import java.util.List;
import com.android.volley.Response;

public class UserRecommendPresenter {
    private UserListView view;
    private Context context;
    /**
     * Never cleared, so pages accumulate: 10 users from page 1 and then 10 from page 2 give a list
     * of 20. The same list object is passed to the view each time.
     */
    private List<UserInfo> recommendedUsers = new ArrayList<>();

    public UserRecommendPresenter(Context context, UserListView view){
        this.context = context;
        this.view = view;
    }

    /**
     * page is sent to the request as given and echoed back to showError on either failure path.
     */
    public void loadRecommendUsers(final int page){
        view.showProgressDialog();
        VolleyRequestManager.addRequest(new UserRecommendCompleteRequest(
                page, new Response.Listener(){

            @Override
            public void onResponse(Object response) {
                // The raw cast relies on the request delivering a CommonResponse holding a
                // CommonPage of UserInfo, and the generic type is unchecked.
                handleResponse((CommonResponse)response);
            }
            public void handleResponse(CommonResponse<CommonPage<UserInfo>> response) {
                if (response.getErrCode() != ErrCode.OK.Code()) {
                    view.hideProgressDialog();
                    view.showError(RequestCode.USER_RECOMMEND,
                            ErrCode.getErrCode(response.getErrCode()), page);
                } else {
                    CommonPage<UserInfo> userInfoCommonPage = response.getData();
                    if(userInfoCommonPage != null){
                        List<UserInfo> users = userInfoCommonPage.getList();
                        recommendedUsers.addAll(users);
                        view.hideProgressDialog();
                        view.onGetUserList(recommendedUsers);
                        view.onEmptyUsers();
                    }
                }
            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                view.hideProgressDialog();
                view.showError(RequestCode.USER_RECOMMEND, ErrCode.NETWORK_ERR, page);
            }
        }));
    }
}
