/*
 * Tells the server which medal the user has chosen, sending medalId as a string parameter through
 * the token-carrying base request. The reply is parsed into CommonResponse<Object>, so a caller
 * reads the wrapper's own fields rather than a typed payload.
 */
package com.obmevia.virgo.net.medal;

import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class SetChosenMedalRequest extends BaseWithTokenRequest<CommonResponse<Object>> {
    private static final String RELATIVE_URI = "/fitness/medal/selectMedal";
    private static final String mUrl = ApiConfig.innerCurrentApiUrl + RELATIVE_URI;

    public SetChosenMedalRequest(int medalId,
                                 Response.Listener<CommonResponse<Object>> listener,
                                 Response.ErrorListener errorListener) {
        super(1, mUrl, listener, errorListener);
        // Appending an empty string turns the int into its decimal text, e.g. 7 becomes "7".
        mParams.put("medalId", medalId + "");
    }

    @Override
    protected Response<CommonResponse<Object>> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);

        Response<CommonResponse<Object>> rslt = null;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Gson gson = new Gson();
            // With Object as the type argument, Gson fills the payload with maps, lists, strings,
            // doubles or booleans, depending on the JSON.
            Type type = new TypeToken<CommonResponse<Object>>(){}.getType();
            CommonResponse<Object> bs = gson.fromJson(jsonString, type);

            rslt = Response.success(bs, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return rslt;
    }
}
