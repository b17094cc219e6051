/*
 * Submits user feedback with contact info and image references, and returns the generic status
 * reply. The constructor calls setParams after super, which fills the inherited mParams.
 * parseNetworkResponse decodes the body into BaseResponse whatever its errCode, and returns null
 * only if the charset is unsupported.
 */
package com.obmevia.virgo.net.setting;

import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class FeedBackRequest extends BaseWithTokenRequest<BaseResponse> {

    private static final String RELATIVE_URI = "/fitness/feedback/add/v2";
    private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

    public FeedBackRequest(String content,String contact, int type, String imgs, final Response.Listener<BaseResponse> listener, Response.ErrorListener errorListener) {
        super(1, mUrl, listener, errorListener);
        setParams(content,contact,type,imgs);
    }

    private void setParams(String content,String contact, int type, String imgs){
        // The user id is read from UserInfoCache when the request is built, not when it is sent.
        mParams.put("uid",String.valueOf(UserInfoCache.getInstance().getUserId()));
        // content, contact and imgs go in as given, so a null stays null here instead of becoming
        // text. The server key for content is description.
        mParams.put("description", content);
        mParams.put("contact", contact);
        // String.valueOf turns type 3 into "3".
        mParams.put("type", String.valueOf(type));
        mParams.put("imgs", imgs);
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
