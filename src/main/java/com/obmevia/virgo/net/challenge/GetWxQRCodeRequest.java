package com.obmevia.virgo.net.challenge;

import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import lib.HeaderParser;
import lib.NetworkResponse;
import app.ui.adapter.VolleyCallbacks;

public class GetWxQRCodeRequest extends BaseWithTokenRequest<CommonResponse<WXQrCodeResult>> {

    private final static String RELATIVE_URI = "/fitness/training_level/weixin_qrcode";
    private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

    public GetWxQRCodeRequest(
            VolleyCallbacks.ResponseListener<CommonResponse<WXQrCodeResult>> listener,
            VolleyCallbacks.ErrorListener errorListener) {
        // No parameters of its own are added; only what the token base supplies is sent.
        super(1, mUrl, listener, errorListener);
    }


    @Override
    protected VolleyCallbacks<CommonResponse<WXQrCodeResult>> parseNetworkResponse(
            NetworkResponse response) {
        super.parseNetworkResponse(response);
        VolleyCallbacks<CommonResponse<WXQrCodeResult>> result = null;
        try {
            String Json = new String(response.data,
                    HeaderParser.parseCharset(response.headers));

            Gson gson = new Gson();

            // The TypeToken subclass keeps WXQrCodeResult as the generic data type at runtime.
            CommonResponse<WXQrCodeResult> commonResponse =
                    gson.fromJson(Json,
                            new TypeToken<CommonResponse<WXQrCodeResult>>() {
                            }.getType());
            result = VolleyCallbacks.success(commonResponse,
                    HeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // This is null when the charset name was unknown. Malformed JSON is not caught here and
        // propagates out.
        return result;
    }
}
