/*
 * Posts a phone number to request a code and hands the raw reply to the listener as an untyped
 * JSONObject. It writes nothing to UserInfoCache and extends BaseRequest rather than
 * BaseWithPhoneRequest.
 */
package com.obmevia.virgo.net.login;

import com.android.volley.ParseError;
import com.obmevia.virgo.net.BaseRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class GetCodeRequest extends BaseRequest<JSONObject> {

    /** 相对路径 */
    public static final String RELATIVE_URI = "/fitness/user/getCode";

    /**
     * @param listener    Response.Listener
     * @param errorListener    Response.ErrorListener
     * @param phoneNum 手机号码
     */
    public GetCodeRequest(String phoneNum, Response.Listener<JSONObject> listener,
                          Response.ErrorListener errorListener) {
        super(Method.POST, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        mParams.put("phoneNum", phoneNum);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        // Its return value is ignored; the JSONObject built below is what the listener receives.
        super.parseNetworkResponse(response);

        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both decoding and JSON errors become a ParseError, which Volley passes to the error
            // listener instead of the success listener.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}
