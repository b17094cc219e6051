/*
 * Asks the server to create an order for a coin-priced product and returns only the generic status
 * reply. The constructor sets the product id and contact details. parseNetworkResponse decodes the
 * body into BaseResponse without inspecting its errCode.
 */
package com.obmevia.virgo.net.reward;

import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class ClaimRequest extends BaseWithTokenRequest<BaseResponse> {

    private static final String RELATIVE_URI = "/fitness/order/createOrderByCoinProduct";
    /**
     * Built once when the class is loaded, so it keeps the innerApiUrl value from that moment.
     */
    private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;
    
    public ClaimRequest(int pId, String phoneNum, String email,final Response.Listener<BaseResponse> listener, Response.ErrorListener errorListener) {
        super(1, mUrl, listener, errorListener);
        mParams.put("pId", "" + pId);
        // The concatenation always yields a String, so a null phoneNum or email is sent as the
        // text "null".
        mParams.put("phoneNum", "" + phoneNum);
        mParams.put("email", "" + email);
    }

    @Override
    protected Response<BaseResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<BaseResponse> rt = null;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            BaseResponse responseModel = new Gson().fromJson(jsonString,
            		BaseResponse.class);
            rt = Response.success(responseModel,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return rt;
    }

}
