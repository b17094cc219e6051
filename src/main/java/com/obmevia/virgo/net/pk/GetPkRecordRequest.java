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

public class GetPkRecordRequest extends BaseWithTokenRequest<PkRecordResponse> {
    private static final String RELATIVE_URI = "/fitness/pkmode/get_pk_info";

    public GetPkRecordRequest(int pkId, VolleyCallbacks.ResponseListener<PkRecordResponse> listener,
                              VolleyCallbacks.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        // pk_id is sent as a decimal string; for example, 42 becomes "42".
        mParams.put("pk_id", "" + pkId);
    }

    @Override
    protected VolleyCallbacks<PkRecordResponse> parseNetworkResponse(RawResponse response) {
        super.parseNetworkResponse(response);
        VolleyCallbacks<PkRecordResponse> result = null;
        try {
            String jsonRet = new String(response.data, ResponseUtils.parseCharset(response.headers));
            // The parsed object is passed straight through; encoding and JSON errors both become
            // ParseError.
            result = VolleyCallbacks.success(new Gson().fromJson(jsonRet, PkRecordResponse.class), ResponseUtils.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = VolleyCallbacks.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = VolleyCallbacks.error(new ParseError(e));
        }
        return result;
    }
}
