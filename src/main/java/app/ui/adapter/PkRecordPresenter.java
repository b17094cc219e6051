/*
 * Sends one GetPkRecordRequest per call. The progress dialog is shown first, and each callback
 * hides it before reporting either the record or an error that carries the pk id for retry.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.pk.GetPkRecordRequest;
import com.obmevia.virgo.net.pk.PkRecordResponse;
import com.obmevia.virgo.presenter.RequestCode;
import com.android.volley.Response;

/**
 * Loads one PK record by id and reports it to the given PkRecordItemView. Calls are
 * unguarded, so it must be non-null.
 */
public class PkRecordPresenter {
    private static final String TAG = PkRecordPresenter.class.getSimpleName();
    private PkRecordItemView view;
    private Context context;

    public PkRecordPresenter(Context context, PkRecordItemView view) {
        this.view = view;
        this.context = context;
    }

    /**
     * pkId is final so both callbacks can pass it back to showError.
     */
    public void requestPkRecordById(final int pkId) {
        view.showProgressDialog();
        VolleyRequestManager.addRequest(new GetPkRecordRequest(pkId, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((PkRecordResponse) response);
            }

            public void handleResponse(PkRecordResponse response) {
                view.hideProgressDialog();
                // A non-OK errCode is logged with the id and mapped through ErrCode.getErrCode;
                // the record is not read in that case.
                if (response.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(TAG, "query pk record filed , pk_id:" + pkId);
                    view.showError(RequestCode.GET_PK_RECORD_BY_ID,
                            ErrCode.getErrCode(response.getErrCode()),
                            pkId);
                } else {
                    // getPkRecord is passed on without a null check.
                    view.onGetRecord(response.getPkRecord());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport failure logs the VolleyError's toString and reports
                // ErrCode.NETWORK_ERR.
                Log.e(TAG, error.toString());
                view.hideProgressDialog();
                view.showError(RequestCode.GET_PK_RECORD_BY_ID,
                        ErrCode.NETWORK_ERR, pkId);
            }
        }));
    }
}
