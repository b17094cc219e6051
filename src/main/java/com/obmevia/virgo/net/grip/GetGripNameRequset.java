/*
 * Sends a device serial number under the key "sn" to the grip name lookup endpoint and turns the
 * JSON reply into a GetGripNameResponse. The constructor fills the parameters, and
 * parseNetworkResponse decodes the body and returns a result only when the server reports success
 * and includes data.
 */
package com.obmevia.virgo.net.grip;

import com.obmevia.virgo.net.BaseRequest;
import com.obmevia.virgo.net.ErrCode;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class GetGripNameRequset extends BaseRequest<GetGripNameResponse> {
    private static final String RELATIVE_URI = "/fitness/grip/getNameBySn";

    public GetGripNameRequset(String sn, Response.Listener<GetGripNameResponse> listener,
                              Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        mParams.put("sn", sn);
    }

    @Override
    protected Response<GetGripNameResponse> parseNetworkResponse(NetworkResponse networkResult) {
        super.parseNetworkResponse(networkResult);
        try {
            // Decodes the raw bytes with the charset named in the Content-Type header, or Volley's
            // default charset when the header names none.
            String str = new String(networkResult.data, HttpHeaderParser.parseCharset(networkResult.headers));
            Gson gson = new Gson();
            GetGripNameResponse response = gson.fromJson(str, GetGripNameResponse.class);
            // The reply counts as a success only when errCode matches ErrCode.OK and data is
            // non-null. For example, an OK reply whose data field is null falls through to the
            // null return below.
            if (response.getErrCode() == ErrCode.OK.Code() && response.getData() != null) {
                return Response.success(response, HttpHeaderParser.parseCacheHeaders(networkResult));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached for any other error code, for missing data, and after an unsupported charset.
        return null;
    }

}
