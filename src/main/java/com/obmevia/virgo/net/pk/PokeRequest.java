package com.obmevia.virgo.net.pk;

import com.android.volley.ParseError;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import common.RawResponse;
import common.ResponseUtils;
import app.ui.adapter.VolleyCallbacks;

public class PokeRequest extends BaseWithTokenRequest<PokeResponse> {
    private static final String RELATIVE_URI = "/fitness/pkmode/poke_peer";

    /**
     * pk_id and seq_id are sent as decimal strings, and PokeResponse carries a seq_id back.
     */
    public PokeRequest(int pkId, int seqId, VolleyCallbacks.ResponseListener<PokeResponse> listener, VolleyCallbacks.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        mParams.put("pk_id", "" + pkId);
        mParams.put("seq_id", "" + seqId);
    }

    @Override
    protected VolleyCallbacks<PokeResponse> parseNetworkResponse(RawResponse response) {
        super.parseNetworkResponse(response);
        VolleyCallbacks<PokeResponse> result = null;
        try {
            String jsonRet = new String(response.data, ResponseUtils.parseCharset(response.headers));

            result = VolleyCallbacks.success(new Gson().fromJson(jsonRet, PokeResponse.class), ResponseUtils.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Encoding and JSON errors both become ParseError instead of null.
            result = VolleyCallbacks.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = VolleyCallbacks.error(new ParseError(e));
        }
        return result;
    }
}
