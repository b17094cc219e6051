/*
 * Posts to the group list endpoint with no parameters of its own and parses the reply into
 * CommonResponse<IMGroupInfo>. It extends BaseWithTokenRequest, so whatever that base adds to the
 * request applies here. The constructor only sets the URL and the listeners.
 */
package com.obmevia.virgo.net.im;

import com.obmevia.virgo.model.im.IMGroupInfo;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class GetMyGroupListRequest extends BaseWithTokenRequest<CommonResponse<IMGroupInfo>> {

    private static final String RELATIVE_URI = "/fitness/im/getMyGroupList";

    public GetMyGroupListRequest(Response.Listener<CommonResponse<IMGroupInfo>> listener,
                                 Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
    }

    @Override
    protected Response<CommonResponse<IMGroupInfo>> parseNetworkResponse(NetworkResponse networkResult) {
        super.parseNetworkResponse(networkResult);
        try {
            String str = new String(networkResult.data, HttpHeaderParser.parseCharset(networkResult.headers));
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the full generic type
            // CommonResponse<IMGroupInfo>, which a class literal cannot express because of
            // erasure. That lets Gson build IMGroupInfo values for the inner type.
            CommonResponse<IMGroupInfo> response = gson.fromJson(str, new TypeToken<CommonResponse<IMGroupInfo>>() {
            }.getType());

            // Any decoded reply, including one that carries an error code, goes to the success
            // listener.
            return Response.success(response, HttpHeaderParser.parseCacheHeaders(networkResult));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

}
