/*
 * Saves a push-up calibration by POSTing a single "pressure" value and parses the JSON reply into
 * a BaseResponse. Extending BaseWithTokenRequest means VolleyRequestManager.addRequest defers it
 * while a token refresh runs.
 */
package com.obmevia.virgo.net.calibration;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;

public class SetPushupCalibrationRequest extends BaseWithTokenRequest<BaseResponse> {

    private static final String RELATIVE_URI = "/fitness/user/pushup_setinfo/add";
    private static final String mUrl;

    static {
        // Computed once at class initialization from the shared base URL.
        mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;
    }

    public SetPushupCalibrationRequest(int pressure,
                                       Response.Listener<BaseResponse> listener,
                                       Response.ErrorListener errorListener) {
        super(Request.Method.POST, mUrl, listener, errorListener);
        // Sent as a decimal string, so 120 becomes "120".
        mParams.put("pressure", pressure + "");
    }

    @Override
    protected Response<BaseResponse> parseNetworkResponse(NetworkResponse networkResponse) {
        // The superclass Response is ignored, and only the parse below is returned.
        super.parseNetworkResponse(networkResponse);
        Response<BaseResponse> result = null;
        try {
            // The charset is taken from the headers, defaulting to ISO-8859-1.
            String jsonStr = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
            // Gson maps the reply's fields onto BaseResponse by name, and the cache entry comes
            // from the response headers.
            result = Response.success(new Gson().fromJson(jsonStr, BaseResponse.class), HttpHeaderParser.parseCacheHeaders(networkResponse));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Null when the charset is unsupported.
        return result;
    }
}
