package com.obmevia.virgo.net.device;

import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import network.NetworkResponse;
import network.ResponseParser;
import app.ui.adapter.VolleyCallbacks;
import app.ui.adapter.VolleyCallbacks.ErrorListener;
import app.ui.adapter.VolleyCallbacks.ResponseListener;

public class UpdateGripNameRequest extends BaseWithTokenRequest<GripResponse> {
    private static final String RELATIVE_URI = "/fitness/grip/updateName";

    /**
     * Set once at class load from ApiConfig.innerApiUrl.
     */
    private static String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

    public UpdateGripNameRequest(String mac, String name, ResponseListener<GripResponse> listener, ErrorListener errorListener) {
        super(1, mUrl, listener, errorListener);
        mParams.put("mac", mac);
        // Both mac and the new name are always sent.
        mParams.put("name", name);
    }

    @Override
    protected VolleyCallbacks<GripResponse> parseNetworkResponse(NetworkResponse response) {

        super.parseNetworkResponse(response);

        VolleyCallbacks<GripResponse> result = null;

        try {
            String json_str = new String(response.data, ResponseParser.parseCharset(response.headers));

            // The local grip table is not updated here; only the server reply is passed on.
            GripResponse response1 = new Gson().fromJson(json_str, GripResponse.class);

            result = VolleyCallbacks.success(response1, ResponseParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset leaves the result null. JSON errors are not caught here.
            e.printStackTrace();
        }

        return result;
    }
}
