/*
 * Sends the user's Facebook ids to the server so its friend list is updated. The reply is decoded
 * into a BaseResponse, success is logged, and the result goes to the listener unchanged.
 */
package com.obmevia.virgo.net.user;

import android.util.Log;

import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.ErrCode;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class UpdateFBIdListRequest extends BaseWithTokenRequest<BaseResponse> {
    public static final String RELATIVE_URI = "/fitness/fbfriend/update";

    /**
     * fbIds is sent as a single string; the caller must already have joined multiple ids into the
     * format the server expects.
     */
    public UpdateFBIdListRequest(String fbIds, Response.Listener<BaseResponse> listener, Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        mParams.put("fbIds", fbIds);
    }

    @Override
    protected Response<BaseResponse> parseNetworkResponse(NetworkResponse response) {
        // The base class handles the response before the body is decoded here.
        super.parseNetworkResponse(response);
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            Gson gson = new Gson();
            BaseResponse rsp = gson.fromJson(jsonString, BaseResponse.class);
            // The info log is written only for an OK code; any other result is left to the
            // listener.
            if (rsp.getErrCode() == ErrCode.OK.Code()) {
                mLog.info("update fbIds success!");
            }
            Log.e("UpdateFBIdListRequest", jsonString);
            // Cache headers come from the same response, as in the other requests.
            return Response.success(rsp, HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
