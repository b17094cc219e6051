/*
 * Sends a grip name to the grip admin update endpoint. While parsing the reply, it marks the
 * cached user as moved in two cases: the server accepts the update, or the server says the grip
 * already has an admin and that admin is this same user. The flag is written to the UserInfoCache
 * singleton during parsing, before the listener receives the result. Every other error code still
 * produces a successful response that carries the server's code.
 */
package com.obmevia.virgo.net.grip;

import android.util.Log;

import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class UpDateGripAdminRequest extends BaseWithTokenRequest<UpDateGripAdminResponse> {

    private static final String RELATIVE_URI = "/fitness/grip/updateGripAdmin";

    public UpDateGripAdminRequest(String gripName, Response.Listener<UpDateGripAdminResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        mParams.put("gripName", gripName);
    }

    @Override
    protected Response<UpDateGripAdminResponse> parseNetworkResponse(NetworkResponse networkResult) {
        super.parseNetworkResponse(networkResult);
        try {
            String str = new String(networkResult.data, HttpHeaderParser.parseCharset(networkResult.headers));
            // Writes the whole decoded body to the log at error level under the tag "gripAdmin".
            Log.e("gripAdmin", str);
            Gson gson = new Gson();
            UpDateGripAdminResponse response = gson.fromJson(str, UpDateGripAdminResponse.class);
            if (response.getErrCode() == ErrCode.OK.Code()) {
                UserInfoCache.getInstance().setUserHasMoved(true);
            } else if (response.getErrCode() == ErrCode.GRIP_HAVE_ADMIN.Code()) {
                // Only a matching admin counts. If the existing admin's uid differs from the
                // cached user id, the moved flag is left as it was.
                if (response.getData().getAdminUid() == UserInfoCache.getInstance().getUserId()) {
                    UserInfoCache.getInstance().setUserHasMoved(true);
                }
            }
            // Returned for every error code, so the listener has to check getErrCode itself to
            // tell acceptance from refusal.
            return Response.success(response, HttpHeaderParser.parseCacheHeaders(networkResult));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }
}
