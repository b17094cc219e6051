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

/**
 * Parses only; nothing is stored locally, unlike GetPkBasicInfoRequest.
 */
public class GetPkBriefInfoRequest extends BaseWithTokenRequest<BriefInfoResponse> {

    private static final String RELATIVE_URI = "/fitness/pkmode/brief_info";

    public GetPkBriefInfoRequest(VolleyCallbacks.ResponseListener<BriefInfoResponse> listener,
                              VolleyCallbacks.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
    }

    @Override
    protected VolleyCallbacks<BriefInfoResponse> parseNetworkResponse(RawResponse response) {
        super.parseNetworkResponse(response);
        VolleyCallbacks<BriefInfoResponse> result = null;
        try {
            String jsonRet = new String(response.data, ResponseUtils.parseCharset(response.headers));
            BriefInfoResponse resp = new Gson().fromJson(jsonRet, BriefInfoResponse.class);
            result = VolleyCallbacks.success(resp, ResponseUtils.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both failures map to ParseError, whereas the payment requests return null on a bad
            // charset and let JSON errors escape.
            result = VolleyCallbacks.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = VolleyCallbacks.error(new ParseError(e));
        }
        return result;
    }
}
