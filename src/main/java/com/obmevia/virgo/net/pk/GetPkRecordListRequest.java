/*
 * Requests a page of PK records from the inner API's pkmode/get_my_pklist endpoint and decodes the
 * reply into a PkRecordListResponse. The constructor turns each argument into a string in mParams,
 * leaving last_time out when it is not positive. Parse failures reach the error listener as
 * ParseError.
 */
package com.obmevia.virgo.net.pk;

import com.android.volley.ParseError;
import com.obmevia.virgo.model.db.pk.PKRecordListType;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;

public class GetPkRecordListRequest extends BaseWithTokenRequest<PkRecordListResponse> {
    private static final String RELATIVE_URI = "/fitness/pkmode/get_my_pklist";

    public GetPkRecordListRequest(PKRecordListType listType, int activityId, int lastTime, int pageSize,
                                  int reviewed, Response.Listener<PkRecordListResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        // String concatenation uses listType.toString(), so the value sent is whatever that
        // returns, and a null listType sends the text null.
        mParams.put("list_type", "" + listType);
        mParams.put("activity_id", "" + activityId);
        // String.valueOf gives the same text as the "" + form used for the other keys.
        mParams.put("page_size", String.valueOf(pageSize));
        // With lastTime at 0 or below the key is omitted, so the server gets no last_time at all
        // rather than a 0.
        if (lastTime > 0) {
            mParams.put("last_time", "" + lastTime);
        }
        mParams.put("reviewed", "" + reviewed);
    }

    @Override
    protected Response<PkRecordListResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<PkRecordListResponse> result = null;
        try {
            String jsonRet = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            PkRecordListResponse resp = new Gson().fromJson(jsonRet, PkRecordListResponse.class);
            result = Response.success(resp, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
