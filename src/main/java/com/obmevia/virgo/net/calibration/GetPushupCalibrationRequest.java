/*
 * Fetches the user's push-up calibration with a POST that has no extra parameters and parses the
 * JSON into a CommonResponse of PushUpCalibration. Since it extends BaseWithTokenRequest,
 * VolleyRequestManager.addRequest holds it back while a token refresh is under way.
 */
package com.obmevia.virgo.net.calibration;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obmevia.virgo.model.db.calibration.PushUpCalibration;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;

public class GetPushupCalibrationRequest extends BaseWithTokenRequest<CommonResponse<PushUpCalibration>> {

    private static final String RELATIVE_URI = "/fitness/user/pushup_setinfo/get";
    private static final String mUrl;

    static {
        // Resolved once at class load from ApiConfig.innerApiUrl.
        mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;
    }

    public GetPushupCalibrationRequest(Response.Listener<CommonResponse<PushUpCalibration>> listener,
                                       Response.ErrorListener errorListener) {
        super(Request.Method.POST, mUrl, listener, errorListener);
    }

    @Override
    protected Response<CommonResponse<PushUpCalibration>> parseNetworkResponse(NetworkResponse networkResponse) {
        // The superclass call is made for its effects only, and its Response is dropped.
        super.parseNetworkResponse(networkResponse);
        Response<CommonResponse<PushUpCalibration>> result = null;
        try {
            // Uses the response's declared charset, or ISO-8859-1 when none is declared.
            String jsonStr = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
            // An anonymous TypeToken subclass keeps the generic argument so Gson builds
            // PushUpCalibration rather than a generic map.
            result = Response.success(new Gson().fromJson(jsonStr, new TypeToken<CommonResponse<PushUpCalibration>>(){}.getType()),
                    HttpHeaderParser.parseCacheHeaders(networkResponse));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Null when the charset cannot be used.
        return result;
    }
}
