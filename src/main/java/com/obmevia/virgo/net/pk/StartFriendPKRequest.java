/*
 * Sends seq_id, fid, chip_num, course, proj_type and proj_param as text parameters to the
 * start_friendpk path. It reads the JSON reply as the same StartPKResponse type that the random-PK
 * start request uses. Volley calls parseNetworkResponse with the raw reply: a decoded object goes
 * to listener, while a charset or JSON failure becomes a ParseError for errorListener.
 */
package com.obmevia.virgo.net.pk;

import com.android.volley.ParseError;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

/**
 * @Description:好友PK相关请求
 */
public class StartFriendPKRequest extends BaseWithTokenRequest<StartPKResponse> {
    private static final String RELATIVE_URI = "/fitness/pkmode/start_friendpk";

    public StartFriendPKRequest(int seqId,
                                long fid,
                                int chipNum ,
                                int course ,
                                int projType ,
                                int projParam,
                                Response.Listener<StartPKResponse> listener,
                                Response.ErrorListener errorListener) {
        // 1 is Volley's Request.Method.POST value, passed ahead of the base URL joined with
        // RELATIVE_URI.
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);

        mParams.put("seq_id", String.valueOf(seqId));
        // fid is a long, so String.valueOf keeps values beyond the int range whole; 3000000000 is
        // sent as "3000000000".
        mParams.put("fid", String.valueOf(fid));
        mParams.put("chip_num", String.valueOf(chipNum));
        mParams.put("course", String.valueOf(course));
        mParams.put("proj_type", String.valueOf(projType));
        // No range checks happen here, so zero or negative values are sent as given; for example,
        // chipNum 0 becomes "0".
        mParams.put("proj_param", String.valueOf(projParam));
    }

    @Override
    protected Response<StartPKResponse> parseNetworkResponse(final NetworkResponse response) {
        super.parseNetworkResponse(response);

        Response<StartPKResponse> vs = null;
        try {
            final String dataString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            StartPKResponse parsedObject = new Gson().fromJson(dataString, StartPKResponse.class);
            vs = Response.success(parsedObject,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            vs = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            vs = Response.error(new ParseError(e));
        }

        return vs;
    }
}
