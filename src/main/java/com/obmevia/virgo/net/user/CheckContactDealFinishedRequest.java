/*
 * Asks the server whether contact synchronisation has finished for a given timestamp and returns
 * the answer as CommonResponse<Boolean>. The request needs only the timestamp beyond the token
 * handled by the base class.
 */
package com.obmevia.virgo.net.user;

import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class CheckContactDealFinishedRequest extends BaseWithTokenRequest<CommonResponse<Boolean>> {
    public static final String RELATIVE_URI = "/fitness/contact/isFinishSync";

    public CheckContactDealFinishedRequest(long timestamp, Response.Listener<CommonResponse<Boolean>> listener, Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        // The long is turned into decimal text, e.g. 1700000000000 becomes "1700000000000".
        mParams.put("timestamp", timestamp + "");
    }

    @Override
    protected Response<CommonResponse<Boolean>> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            Gson gson = new Gson();
            // An anonymous TypeToken subclass keeps the generic argument, so Gson reads data as a
            // Boolean. CommonResponse.class alone would lose the type through erasure.
            CommonResponse<Boolean> rsp = gson.fromJson(jsonString, new TypeToken<CommonResponse<Boolean>>() {}.getType());

            // The result is returned as is; whether sync finished is read from getData() by the
            // listener.
            return Response.success(rsp,
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
