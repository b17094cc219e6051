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
 * Lists grips by user id, using BaseRequest on apiBaseUrl rather than the token variant.
 */
public class GetGripListRequest extends BaseRequest<GetGripListResponse> {
    private static final String RELATIVE_URI = "/fitness/grip/getgriplist";

    public GetGripListRequest(long uid, ResponseListener<GetGripListResponse> listener, ErrorListener errorListener) {
        super(1, ApiConfig.apiBaseUrl + RELATIVE_URI, listener, errorListener);

        // uid goes out as its decimal text, e.g. 42 becomes "42".
        mParams.put("uid", "" + uid);
    }

    @Override
    protected VolleyCallbacks<GetGripListResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);

        VolleyCallbacks<GetGripListResponse> result = null;

        try {
            String json_str = new String(response.data, ResponseParser.parseCharset(response.headers));
            GetGripListResponse gripListResponse = new Gson().fromJson(json_str, GetGripListResponse.class);
            result = VolleyCallbacks.success(gripListResponse, ResponseParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset leaves the result null. JSON errors are not caught here.
            e.printStackTrace();
        }

        return result;
    }
}
