package com.obmevia.virgo.net.pk;

import com.android.volley.ParseError;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import common.RawResponse;
import common.ResponseUtils;
import app.ui.adapter.VolleyCallbacks;

public class JoinRandomPkRequest extends BaseWithTokenRequest<JoinQuitRandomPKResponse> {
    private static final String RELATIVE_URI = "/fitness/pkmode/join_randompk";

    /**
     * activityId is a long here, while other PK requests take int ids. It is sent as its decimal
     * string.
     */
    public JoinRandomPkRequest(long activityId, VolleyCallbacks.ResponseListener<JoinQuitRandomPKResponse> listener,
                               VolleyCallbacks.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        mParams.put("activity_id", "" + activityId);
    }

    @Override
    protected VolleyCallbacks<JoinQuitRandomPKResponse> parseNetworkResponse(RawResponse response) {
        super.parseNetworkResponse(response);
        VolleyCallbacks<JoinQuitRandomPKResponse> result = null;
        try {
            String jsonRet = new String(response.data, ResponseUtils.parseCharset(response.headers));
            // No post-processing happens here, so the caller must check errCode.
            JoinQuitRandomPKResponse resp = new Gson().fromJson(jsonRet, JoinQuitRandomPKResponse.class);
            result = VolleyCallbacks.success(resp, ResponseUtils.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both encoding and JSON failures become ParseError.
            result = VolleyCallbacks.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = VolleyCallbacks.error(new ParseError(e));
        }
        return result;
    }
}
