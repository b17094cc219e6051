/*
 * Posts to the KOL main-activity endpoint on ApiConfig.innerApiUrl through BaseWithTokenRequest
 * and parses the reply into a CommonResponse wrapping an ActivityInfoForKols. It adds no
 * parameters of its own. Volley hands the raw body to parseNetworkResponse, which decodes it with
 * the header charset, parses it with Gson, and passes it to the listener along with the cache
 * headers.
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

public class GetMainActivityRequest extends BaseWithTokenRequest<CommonResponse<ActivityInfoForKols>> {

    private final static String RELATIVE_URI = "/fitness/pkActvityOfKols/getMainActivity";
    private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

    public GetMainActivityRequest(
            Response.Listener<CommonResponse<ActivityInfoForKols>> listener,
            Response.ErrorListener errorListener) {
        // Method 1 is Volley's POST. mUrl is built once, when the class loads, from innerApiUrl
        // and the relative path.
        super(1, mUrl, listener, errorListener);
    }


    @Override
    protected Response<CommonResponse<ActivityInfoForKols>> parseNetworkResponse(
            NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<CommonResponse<ActivityInfoForKols>> result = null;
        try {
            String Json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            Gson gson = new Gson();

            // The anonymous TypeToken subclass keeps the generic argument at run time, so Gson
            // builds an ActivityInfoForKols for the wrapped value instead of a generic map.
            CommonResponse<ActivityInfoForKols> commonResponse =
                    gson.fromJson(Json,
                            new TypeToken<CommonResponse<ActivityInfoForKols>>() {
                            }.getType());
            result = Response.success(commonResponse,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }
}
