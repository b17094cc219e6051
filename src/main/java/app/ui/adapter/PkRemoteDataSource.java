/*
 * Implements PkDataSource over the network: each method shows the view's progress dialog and
 * queues a Volley request. Its callbacks hide progress and then deliver either the data or an
 * error tagged with a RequestCode. requestPkBasicInfo reduces the response to spendable beans,
 * total and won PKs, and the activity list. requestPkRecords delivers one page of records and
 * tells the view when the list has run out. Error calls repeat every request argument, so the view
 * can ask for the same page again.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.obmevia.virgo.model.db.pk.PKRecordListType;
import com.obmevia.virgo.model.db.pk.PkActivityInfo;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.pk.ActivityInfoResponse;
import com.obmevia.virgo.net.pk.GetPkBasicInfoRequest;
import com.obmevia.virgo.net.pk.GetPkRecordListRequest;
import com.obmevia.virgo.net.pk.PkRecordListResponse;
import com.obmevia.virgo.presenter.RequestCode;

import java.util.List;
import com.android.volley.Response;

/**
 * Fetches PK data and reports it to the given PkRecordView. It is used without null
 * checks, so it must not be null.
 */
public class PkRemoteDataSource implements PkDataSource{
    private static final String TAG = PkRemoteDataSource.class.getSimpleName();
    private PkRecordView view;
    private Context context;
    public PkRemoteDataSource(Context context, PkRecordView view) {
        this.view = view;
        this.context = context;
    }

    /**
     * The error calls carry only the RequestCode and ErrCode, since this request takes no
     * arguments.
     */
    @Override
    public void requestPkBasicInfo() {
        view.showProgressDialog();
        VolleyRequestManager.addRequest(new GetPkBasicInfoRequest(new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((ActivityInfoResponse) response);
            }

            public void handleResponse(ActivityInfoResponse response) {
                view.hideProgressDialog();
                if (response.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(TAG, "get pk basic info failed, " + response.getErrMsg());
                    view.showError(RequestCode.GET_PK_BASIC_INFO, ErrCode.getErrCode(response.getErrCode()));
                } else {
                    // Spendable beans are the bean count minus the locked ones; for example, 120
                    // held with 20 locked gives 100.
                    int beans = response.getBean_num() - response.getLock_bean();
                    int total = response.getTotal_pk();
                    int win = response.getWin_pk();
                    // The activity list is passed on as returned, with no null check.
                    List<PkActivityInfo> list = response.getActivities();
                    view.onGetPkActivities(beans, total, win, list);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "get pk basic info failed, " + error.getMessage());
                view.hideProgressDialog();
                view.showError(RequestCode.GET_PK_BASIC_INFO, ErrCode.NETWORK_ERR);
            }
        }));
    }

    /**
     * All five arguments are final so the callbacks can echo them; lastId is also passed with a
     * successful page.
     */
    @Override
    public void requestPkRecords(final PKRecordListType type, final int uid,
                                 final int ended_at, final int size,
                                 final int lastId ) {
        view.showProgressDialog();
        VolleyRequestManager.addRequest(new GetPkRecordListRequest(type, uid, ended_at, size, lastId, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((PkRecordListResponse) response);
            }

            public void handleResponse(PkRecordListResponse response) {
                view.hideProgressDialog();
                if (response.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(TAG, "get pk records failed, " + response.getErrMsg());
                    view.showError(RequestCode.GET_PK_RECORDS, ErrCode.getErrCode(response.getErrCode()),
                            type, uid, ended_at, size, lastId);
                } else {
                    // The page is delivered before the end-of-list check, so onGetRecordType
                    // always follows onGetRecordList.
                    view.onGetRecordList(type, response.getRecords(), lastId);
                    // A null list or one shorter than size means no more pages: with size 20, 13
                    // records trigger onGetRecordType and 20 do not, so a full last page is
                    // followed by one more request that returns short.
                    if(response.getRecords() == null || response.getRecords().size() < size) {
                        view.onGetRecordType(type);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "get pk records failed, " + error.getMessage());
                view.hideProgressDialog();
                // A transport failure reports ErrCode.NETWORK_ERR with the same type and paging
                // values.
                view.showError(RequestCode.GET_PK_RECORDS, ErrCode.NETWORK_ERR, type,
                        uid, ended_at, size, lastId);
            }
        }));
    }
}
