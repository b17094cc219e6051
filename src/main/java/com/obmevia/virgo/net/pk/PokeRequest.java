/*
 * Posts a pk_id and a seq_id to the inner API's pkmode/poke_peer endpoint and decodes the reply
 * into a PokeResponse, which carries a seq_id of its own. Charset and JSON syntax failures come
 * back as ParseError for the error listener.
 */
package com.obmevia.virgo.net.pk;

import com.android.volley.ParseError;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;

public class PokeRequest extends BaseWithTokenRequest<PokeResponse> {
    private static final String RELATIVE_URI = "/fitness/pkmode/poke_peer";

    public PokeRequest(int pkId, int seqId, Response.Listener<PokeResponse> listener, Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        mParams.put("pk_id", "" + pkId);
        // seqId is sent as given, and PokeResponse carries a seq_id back in the reply, but this
        // class does not compare the two.
        mParams.put("seq_id", "" + seqId);
    }

    @Override
    protected Response<PokeResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<PokeResponse> result = null;
        try {
            String jsonRet = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            result = Response.success(new Gson().fromJson(jsonRet, PokeResponse.class), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
