/*
 * Leaves a chat group by posting its groupId and parses the reply into CommonResponse<String>. It
 * extends BaseWithTokenRequest, and the parser returns every decoded reply as a success, leaving
 * the error code for the caller.
 */
package com.obmevia.virgo.net.im;

import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class GroupQuitRequest extends BaseWithTokenRequest<CommonResponse<String>> {

    private static final String RELATIVE_URI = "/fitness/im/groupQuit";

    public GroupQuitRequest(String groupId, Response.Listener<CommonResponse<String>> listener,
                            Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        // The groupId is sent unchanged, and no check is made for null or empty.
        mParams.put("groupId", groupId);
    }

    @Override
    protected Response<CommonResponse<String>> parseNetworkResponse(NetworkResponse networkResult) {
        super.parseNetworkResponse(networkResult);
        try {
            String str = new String(networkResult.data, HttpHeaderParser.parseCharset(networkResult.headers));
            Gson gson = new Gson();
            // The TypeToken hands Gson the full generic type, which erasure would otherwise hide.
            CommonResponse<String> response = gson.fromJson(str, new TypeToken<CommonResponse<String>>() {
            }.getType());

            // A refusal from the server is delivered here as a success carrying its error code.
            return Response.success(response, HttpHeaderParser.parseCacheHeaders(networkResult));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

}
