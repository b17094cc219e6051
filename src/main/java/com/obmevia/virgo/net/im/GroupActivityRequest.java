/*
 * Queries the activities of one group by posting its groupId and parses the reply into
 * CommonResponse<IMGroupActivity>. Gson receives a TypeToken so it knows the generic inner type,
 * and every decoded reply is returned as a success.
 */
package com.obmevia.virgo.net.im;

import com.obmevia.virgo.model.db.im.IMGroupActivity;
import com.obmevia.virgo.net.BaseRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class GroupActivityRequest extends BaseRequest<CommonResponse<IMGroupActivity>> {

    private static final String RELATIVE_URI = "/fitness/im/queryActivity";
    /**
     * A static final field, so it is built once when the class is initialized and keeps
     * ApiConfig.innerApiUrl as it was at that moment. Other requests here instead join the URL
     * inside their constructors.
     */
    private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;


    public GroupActivityRequest(String groupId, Response.Listener<CommonResponse<IMGroupActivity>> listener,
                                Response.ErrorListener errorListener) {
        super(1, mUrl, listener, errorListener);
        // The groupId is passed through unchanged, and no check is made for null or empty.
        mParams.put("groupId", groupId);
    }

    @Override
    protected Response<CommonResponse<IMGroupActivity>> parseNetworkResponse(NetworkResponse networkResult) {
        super.parseNetworkResponse(networkResult);
        try {
            String str = new String(networkResult.data, HttpHeaderParser.parseCharset(networkResult.headers));
            Gson gson = new Gson();
            // The TypeToken carries the parameterized type through erasure so Gson can fill in
            // IMGroupActivity values.
            CommonResponse<IMGroupActivity> response = gson.fromJson(str, new TypeToken<CommonResponse<IMGroupActivity>>() {
            }.getType());
            // No error code check is made, so the listener decides how to handle a failure
            // reported by the server.
            return Response.success(response, HttpHeaderParser.parseCacheHeaders(networkResult));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

}
