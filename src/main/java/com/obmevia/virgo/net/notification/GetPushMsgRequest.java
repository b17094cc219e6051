/*
 * Requests one page of messages from the inner API's getUserMsg endpoint and decodes the JSON
 * reply into a CommonResponse wrapping a list of PushMsg. The constructor puts the two paging
 * values into mParams. Volley then calls parseNetworkResponse off the main thread and passes its
 * result to the listener.
 */
package com.obmevia.virgo.net.notification;

import android.util.Log;

import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.List;

import app.ui.adapter.ApiConfig;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;

public class GetPushMsgRequest extends BaseWithTokenRequest<CommonResponse<List<PushMsg>>>{
    private static final String RELATIVE_URI = "/fitness/user/getUserMsg";
    /**
     * Evaluated once when the class loads, so it keeps whatever ApiConfig.innerApiUrl held at that
     * moment.
     */
    private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

    public GetPushMsgRequest(long lastId, int pageSize, Response.Listener<CommonResponse<List<PushMsg>>> listener, Response.ErrorListener errorListener) {
        super(1, mUrl, listener, errorListener);
        mParams.put("lastId", "" + lastId);
        mParams.put("pageSize", "" + pageSize);
    }

    @Override
    protected Response<CommonResponse<List<PushMsg>>> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<CommonResponse<List<PushMsg>>> result = null;
        try {
            String jsonRet = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Log.e("GetPushMsgRequest",jsonRet);
            // The anonymous TypeToken keeps the full generic type, so Gson builds PushMsg objects
            // for the list rather than generic maps.
            CommonResponse<List<PushMsg>> resp = new Gson().fromJson(jsonRet, new TypeToken<CommonResponse<List<PushMsg>>>() {
            }.getType());
            result = Response.success(resp, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
