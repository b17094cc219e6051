/*
 * Asks the server whether the current user has MoveIt hardware. On an OK answer the Boolean result
 * is copied into UserInfoCache before the response is delivered, so the listener and later readers
 * of the cache see the same value.
 */
package com.obmevia.virgo.net.user;

import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

/**
 * check if user has moveit hardwares
 *
 */
public class CheckIfHasMoveItRequest extends BaseWithTokenRequest<CommonResponse<Boolean>> {
    public static final String RELATIVE_URI = "/fitness/grip/isAdmin";

    /**
     * No form parameters are added; the user is identified only through the token handled by the
     * base class.
     */
    public CheckIfHasMoveItRequest(Response.Listener<CommonResponse<Boolean>> listener, Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
    }

    @Override
    protected Response<CommonResponse<Boolean>> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            Gson gson = new Gson();
            // The TypeToken keeps Boolean as the generic argument so getData() yields a Boolean
            // rather than an untyped value.
            CommonResponse<Boolean> rsp = gson.fromJson(jsonString, new TypeToken<CommonResponse<Boolean>>() {
            }.getType());

            // The cache is written only for an OK code; any other code leaves the previously
            // cached flag as it was.
            if (rsp.getErrCode() == ErrCode.OK.Code()) {
                // Done inside parsing, before the listener runs, so the cache is already current
                // when the listener reads it.
                UserInfoCache.getInstance().setUserHasMoved(rsp.getData());
            }

            return Response.success(rsp,
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
