/*
 * Sends one score for one PK, as pk_id and score text parameters, to the upload_score path and
 * reads the JSON reply as an UploadPKScoreResponse. The constructor only fills the inherited
 * mParams map. Volley later calls parseNetworkResponse, whose Response.success or Response.error
 * result decides which listener runs.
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
 * @Description: 上传成绩请求协议
 */
public class UploadPKScoreRequest extends BaseWithTokenRequest<UploadPKScoreResponse> {

    private static final String RELATIVE_URI = "/fitness/pkmode/upload_score";

    public UploadPKScoreRequest(int pkId, int score,
                                Response.Listener<UploadPKScoreResponse> listener,
                                Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);

        mParams.put("pk_id", pkId + "");
        // score is sent as plain integer text, so 120 becomes "120"; no bounds are applied here.
        mParams.put("score", score + "");
    }

    @Override
    protected Response<UploadPKScoreResponse> parseNetworkResponse(final NetworkResponse response) {
        super.parseNetworkResponse(response);

        Response<UploadPKScoreResponse> vs = null;
        try {
            final String dataString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Malformed JSON makes Gson throw JsonSyntaxException, which is caught below and
            // turned into a ParseError.
            UploadPKScoreResponse parsedObject = new Gson().fromJson(dataString, UploadPKScoreResponse.class);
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
