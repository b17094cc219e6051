/*
 * Fetches the user's band calibration list with a parameterless POST and parses the reply into a
 * CommonResponse holding a List of BandCalibration. Being a BaseWithTokenRequest, it waits behind
 * any token refresh when sent through VolleyRequestManager.addRequest.
 */
package com.obmevia.virgo.net.calibration;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obmevia.virgo.model.db.calibration.BandCalibration;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.List;

import app.ui.adapter.ApiConfig;

public class GetBandCalibrationListRequest extends BaseWithTokenRequest<CommonResponse<List<BandCalibration>>> {

    private static final String RELATIVE_URI = "/fitness/user/band_setinfo/getlist";
    private static final String mUrl;

    static {
        // Computed once when the class loads, so later changes to the base URL do not reach this
        // request.
        mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;
    }

    public GetBandCalibrationListRequest(Response.Listener<CommonResponse<List<BandCalibration>>> listener,
                                         Response.ErrorListener errorListener) {
        super(Request.Method.POST, mUrl, listener, errorListener);
    }

    @Override
    protected Response<CommonResponse<List<BandCalibration>>> parseNetworkResponse(NetworkResponse networkResponse) {
        // Only the side effects of the superclass call matter here, since its return value is
        // discarded.
        super.parseNetworkResponse(networkResponse);
        Response<CommonResponse<List<BandCalibration>>> result = null;
        try {
            // Decoded with the charset from the headers, or ISO-8859-1 when the header names none.
            String jsonStr = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
            // The anonymous TypeToken subclass keeps the full generic type, which erasure would
            // lose with a plain class literal, so Gson can build the BandCalibration list
            // elements.
            result = Response.success(new Gson().fromJson(jsonStr, new TypeToken<CommonResponse<List<BandCalibration>>>(){}.getType()),
                    HttpHeaderParser.parseCacheHeaders(networkResponse));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Null when the charset is unsupported.
        return result;
    }
}
