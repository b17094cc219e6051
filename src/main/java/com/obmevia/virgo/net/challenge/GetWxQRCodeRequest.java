/*
 * Posts to the training-level weixin_qrcode endpoint with no parameters of its own and parses the
 * reply into a CommonResponse wrapping a WXQrCodeResult. The sequence is the same as in the other
 * challenge requests: the constructor fixes POST and the URL, and parseNetworkResponse decodes the
 * body with the header charset, parses it with Gson, and wraps it with the cache headers for the
 * listener.
 */
package com.obmevia.virgo.net.challenge;

import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class GetWxQRCodeRequest extends BaseWithTokenRequest<CommonResponse<WXQrCodeResult>> {

    private final static String RELATIVE_URI = "/fitness/training_level/weixin_qrcode";
    private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

    public GetWxQRCodeRequest(
            Response.Listener<CommonResponse<WXQrCodeResult>> listener,
            Response.ErrorListener errorListener) {
        // Method 1 is Volley's POST. mUrl joins innerApiUrl and the relative path once, when the
        // class loads.
        super(1, mUrl, listener, errorListener);
    }


    @Override
    protected Response<CommonResponse<WXQrCodeResult>> parseNetworkResponse(
            NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<CommonResponse<WXQrCodeResult>> result = null;
        try {
            String Json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            Gson gson = new Gson();

            // The TypeToken keeps WXQrCodeResult as the wrapped type at run time for Gson.
            CommonResponse<WXQrCodeResult> commonResponse =
                    gson.fromJson(Json,
                            new TypeToken<CommonResponse<WXQrCodeResult>>() {
                            }.getType());
            result = Response.success(commonResponse,
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }
}
