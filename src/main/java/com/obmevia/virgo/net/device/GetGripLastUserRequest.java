package com.obmevia.virgo.net.device;

import com.obmevia.virgo.net.BaseRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import network.NetworkResponse;
import network.ResponseParser;
import app.ui.adapter.VolleyCallbacks;
import app.ui.adapter.VolleyCallbacks.ErrorListener;
import app.ui.adapter.VolleyCallbacks.ResponseListener;

/**
 * Extends BaseRequest and uses apiBaseUrl, not the token variant on innerApiUrl.
 */
public class GetGripLastUserRequest extends BaseRequest<GetGripLastUserResponse> {
    private static final String RELATIVE_URI = "/fitness/grip/getlastuser";

    public GetGripLastUserRequest(String mac, ResponseListener<GetGripLastUserResponse> listener, ErrorListener errorListener) {
        super(1, ApiConfig.apiBaseUrl + RELATIVE_URI, listener, errorListener);

        // The grip is picked by its mac. The reply is passed on without any local storage.
        mParams.put("mac", mac);
    }

    @Override
    protected VolleyCallbacks<GetGripLastUserResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);

        VolleyCallbacks<GetGripLastUserResponse> result = null;

        try {
            String json_str = new String(response.data, ResponseParser.parseCharset(response.headers));
            GetGripLastUserResponse gripListResponse = new Gson().fromJson(json_str, GetGripLastUserResponse.class);
            result = VolleyCallbacks.success(gripListResponse, ResponseParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset leaves the result null. JSON errors are not caught here.
            e.printStackTrace();
        }

        return result;
    }
}
