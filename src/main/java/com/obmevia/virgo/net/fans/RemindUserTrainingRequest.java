/*
 * Sends createUserId to the updateScoreReminder endpoint and parses the reply into a
 * CommonResponse whose data is typed as Object. Callers mainly get the envelope.
 * parseNetworkResponse decodes the body with the header charset and returns it with cache
 * metadata.
 */
package com.obmevia.virgo.net.fans;

import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;

/**
 * 提醒用户训练
 */
public class RemindUserTrainingRequest extends BaseWithTokenRequest<CommonResponse<Object>> {

    private static final String RELATIVE_URI = "/fitness/user/updateScoreReminder";

    /**
     * Resolved once, when the class initializes.
     */
    private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

    public RemindUserTrainingRequest(long createUserId, Response.Listener<CommonResponse<Object>> listener, Response.ErrorListener errorListener) {
        super(1, mUrl, listener, errorListener);
        // The id travels as a decimal string, for example 1001 becomes "1001".
        mParams.put("createUserId", createUserId + "");
    }


    @Override
    protected Response<CommonResponse<Object>> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response result = null;
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Because the data type is Object, Gson fills data with its default structures (maps,
            // lists, strings, doubles) and not with a model class.
            CommonResponse<Object> parsedResponse = new Gson().fromJson(parsed,
                    new TypeToken<CommonResponse<Object>>() {
                    }.getType());

            result = Response.success(parsedResponse, HttpHeaderParser
                    .parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Null only if the charset cannot be decoded.
        return result;
    }
}
