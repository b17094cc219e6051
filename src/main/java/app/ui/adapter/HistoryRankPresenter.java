/*
 * Loads one page of history rankings of a given type and passes the list or an error to a
 * HistoryRankingView. loadHistoryRank shows the progress dialog, queues a single Volley request
 * and returns. Both callbacks hide the dialog before reporting. A non-OK server code and a
 * transport failure both end in showError with the same type and page.
 */
package app.ui.adapter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.obmevia.virgo.model.rank.HistoryRankingVo;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.rank.GetHistoryRankingRequest;
import com.obmevia.virgo.presenter.RequestCode;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import java.util.List;

public class HistoryRankPresenter {
    private static final String TAG = HistoryRankPresenter.class.getSimpleName();

    private HistoryRankingView view;

    private Context context;


    public HistoryRankPresenter(Context context, HistoryRankingView view) {
        this.view = view;
        this.context = context;
    }

    /**
     * pageIndex is forwarded unchanged to the request and returned to the view on error so it can
     * retry the same page.
     */
    public void loadHistoryRank(final int type, final int pageIndex) {
        view.showProgressDialog();
        VolleyRequestManager.addRequest(new GetHistoryRankingRequest(type, pageIndex, new Listener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((CommonResponse<List<HistoryRankingVo>>) response);
            }

            public void handleResponse(CommonResponse<List<HistoryRankingVo>> response) {
                if(response.getErrCode() != ErrCode.OK.Code()) {
                    view.hideProgressDialog();
                    // The server code is mapped to an ErrCode, and type and pageIndex are handed
                    // back for a retry.
                    view.showError(RequestCode.GET_HISTORY_RANK, ErrCode.getErrCode(response.getErrCode()), type, pageIndex);
                } else {
                    view.hideProgressDialog();
                    // The list is read from the public data field and passed on without any null
                    // or empty check.
                    view.onGetRankingSuccess(response.data);
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                view.hideProgressDialog();
                // Transport failures carry no server code, so NETWORK_ERR is reported for the same
                // type and page.
                view.showError(RequestCode.GET_HISTORY_RANK, ErrCode.NETWORK_ERR, type, pageIndex);
            }
        }));
    }
}
