package com.obmevia.virgo.net.im;

import com.obmevia.virgo.model.im.IMGroupInfo;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import network.HeaderParser;
import network.NetworkResult;
import app.ui.adapter.VolleyCallbacks;

/**
 * Fetches the caller's IM group list. No parameters are added here.
 */
public class GetMyGroupListRequest extends BaseWithTokenRequest<CommonResponse<IMGroupInfo>> {

    private static final String RELATIVE_URI = "/fitness/im/getMyGroupList";

    public GetMyGroupListRequest(VolleyCallbacks.ResponseListener<CommonResponse<IMGroupInfo>> listener,
                                 VolleyCallbacks.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
    }

    @Override
    protected VolleyCallbacks<CommonResponse<IMGroupInfo>> parseNetworkResponse(NetworkResult networkResult) {
        super.parseNetworkResponse(networkResult);
        try {
            String str = new String(networkResult.data, HeaderParser.parseCharset(networkResult.headers));
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
            // IMGroupInfo for data instead of a plain map.
            CommonResponse<IMGroupInfo> response = gson.fromJson(str, new TypeToken<CommonResponse<IMGroupInfo>>() {
            }.getType());

            // Success is returned whatever the error code. A JsonSyntaxException from malformed
            // JSON is not caught and leaves this method.
            return VolleyCallbacks.success(response, HeaderParser.parseCacheEntry(networkResult));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

}
