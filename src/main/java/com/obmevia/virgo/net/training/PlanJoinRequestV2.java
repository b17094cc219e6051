/*
 * Builds a token-carrying GET request that asks the inner API to join a fitness plan, and turns
 * the JSON reply into a CommonResponse wrapping a FitPlanJoinReturnVo. The constructor fills the
 * inherited mParams map with the plan id and a language code. When the body arrives,
 * parseNetworkResponse decodes it with the charset named in the response headers. It then hands
 * the typed result and its cache entry back to Volley for delivery to the listener.
 */
package com.obmevia.virgo.net.training;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.obmevia.virgo.model.db.training.FitPlanJoinReturnVo;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgosdk.utils.LangHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

/**
 * Plan join request with token
 */
public class PlanJoinRequestV2 extends BaseWithTokenRequest<CommonResponse<FitPlanJoinReturnVo>> {
    /**
     * Appended to ApiConfig.innerApiUrl rather than the apiBaseUrl used by the plain list
     * requests.
     */
    private static final String RELATIVE_URI = "/fitness/fitplan/joinV2";

    public PlanJoinRequestV2(int planId, Response.Listener<CommonResponse<FitPlanJoinReturnVo>> listener,
                             Response.ErrorListener errorListener) {
                            // Method 0 is Volley's GET.
                            super(0, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
                            mParams.put("planid", planId + "");
                            // Sends the ordinal of the default language enum, so reordering that
                            // enum's constants changes the number the server receives; e.g. the
                            // third constant is sent as "2".
                            mParams.put("lang", LangHelper.getDefaultLangType().ordinal() + "");
                         }

    @Override
    protected Response<CommonResponse<FitPlanJoinReturnVo>> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<CommonResponse<FitPlanJoinReturnVo>> result = null;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Gson gson = new Gson();
            // An anonymous TypeToken subclass keeps the generic argument, which a class literal
            // would lose to erasure, so Gson builds a FitPlanJoinReturnVo payload instead of a
            // generic map.
            Type type = new TypeToken<CommonResponse<FitPlanJoinReturnVo>>(){}.getType();
            CommonResponse<FitPlanJoinReturnVo> planResponse = gson.fromJson(jsonString, type);

            result = Response.success(planResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // If the header charset is not supported, the stack trace is printed and null is
            // returned instead of a Response.
            e.printStackTrace();
        }
        return result;
    }


}
