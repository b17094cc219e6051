/*
 * Sends the chosen language to the server and, once it is accepted, records it in AppPreferences.
 * If the stored language differs from LangHelper's default language type, it also queues a
 * PlanListOnGoingRequest for the cached user id, whose result is only logged. A failed language
 * update is only logged and leaves the stored key unchanged.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import com.android.volley.VolleyError;
import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.common.UpdateLangRequest;
import com.obmevia.virgo.net.training.PlanListOnGoingRequest;
import com.obmevia.virgo.net.training.PlanListResponse;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.utils.LangHelper;

public class LanguageUpdatePresenter {
    private static final String TAG = LanguageUpdatePresenter.class.getSimpleName();
    private Context context;


    public LanguageUpdatePresenter(Context context) {
        this.context = context;
    }

    /**
     * Fire-and-forget: no view is notified, so callers learn nothing of success or failure.
     */
    public void updateLanguage(final int lang) {
        Listener<BaseResponse> responseListener = new Listener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse response) {
                if (response.getErrCode() != ErrCode.OK.Code()) {
                    Log.e(TAG, "set lang failed, " + response.getErrMsg());
                } else {
                    // Read before the new key is written, so the check sees the previous value.
                    // For example, a stored key equal to the default id skips the plan request.
                    int lastLang = AppPreferences.getInstance().getSysLanguageKey();
                    if (lastLang != LangHelper.getDefaultLangType().id) {
                        // Its success listener only logs non-OK codes. The plan list in the
                        // response is not used here.
                        PlanListOnGoingRequest request = new PlanListOnGoingRequest(UserInfoCache.getInstance().getUserId(),
                                new Listener<PlanListResponse>() {
                                    @Override
                                    public void onResponse(PlanListResponse response) {
                                        if (response.getErrCode() != ErrCode.OK.Code()) {
                                            Log.e(TAG, "get my plan failed, " + response.getErrMsg());
                                        }
                                    }
                                },
                                new ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Log.e(TAG, "get my plan failed, " + error.getMessage());
                                    }
                                });
                        VolleyRequestManager.addRequest(request);
                    }
                    // Written after the plan request is queued, and only on an OK response.
                    AppPreferences.getInstance().setSysLanguageKey(lang);
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "set lang failed, " + error.getMessage());
            }
        };
        UpdateLangRequest request = new UpdateLangRequest(lang, responseListener, errorListener);
        VolleyRequestManager.addRequest(request);
    }
}
