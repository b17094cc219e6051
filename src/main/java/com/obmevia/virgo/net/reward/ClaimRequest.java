package com.obmevia.virgo.net.reward;

import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import network.HttpUtils;
import network.RawResponse;
import app.ui.adapter.VolleyCallbacks;

public class ClaimRequest extends BaseWithTokenRequest<BaseResponse> {

    private static final String RELATIVE_URI = "/fitness/order/createOrderByCoinProduct";
    /**
     * Built once when the class is initialized, so every instance posts to the same URL.
     */
    private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;
    
    public ClaimRequest(int pId, String phoneNum, String email,final VolleyCallbacks.ResponseListener<BaseResponse> listener, VolleyCallbacks.ErrorListener errorListener) {
        super(1, mUrl, listener, errorListener);
        mParams.put("pId", "" + pId);
        // "" + null yields the text "null", so a missing phone number or email is sent as that
        // word.
        mParams.put("phoneNum", "" + phoneNum);
        mParams.put("email", "" + email);
    }

    @Override
    protected VolleyCallbacks<BaseResponse> parseNetworkResponse(RawResponse response) {
        super.parseNetworkResponse(response);
        VolleyCallbacks<BaseResponse> rt = null;
        try {
            String jsonString = new String(response.data, HttpUtils.parseCharset(response.headers));
            BaseResponse responseModel = new Gson().fromJson(jsonString,
            		BaseResponse.class);
            // The error code is not checked here. Any parsed reply reaches the listener as
            // success, and the listener must read the code itself.
            rt = VolleyCallbacks.success(responseModel,
                    HttpUtils.parseCacheEntry(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return rt;
    }

}
