/*
 * Reports a user or a feed item to the server and returns the generic status reply. The
 * constructor records who reports, what is reported and the report type. parseNetworkResponse
 * decodes the body into BaseResponse without checking its errCode, and returns null only if the
 * charset is unsupported.
 */
package com.obmevia.virgo.net.setting;

import com.obmevia.virgo.net.BaseRequest;
import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class ReportRequest extends BaseRequest<BaseResponse> {

    /**
     * Values for the idType parameter, sent as "1" for IDTYPE_USER or "2" for IDTYPE_FEED.
     */
    public static final int IDTYPE_USER = 1;
    public static final int IDTYPE_FEED = 2;

    private static final String RELATIVE_URI = "/fitness/report/add";

    public ReportRequest(long id, int idType, int type, final Response.Listener<BaseResponse> listener, Response.ErrorListener errorListener) {
        super(1, ApiConfig.apiBaseUrl + RELATIVE_URI, listener, errorListener);
        // The reporter's id is taken from UserInfoCache at construction time.
        mParams.put("uid", "" + UserInfoCache.getInstance().getUserId());
        // The reported id goes out under the key badId, so 12345 is sent as "12345".
        mParams.put("badId", "" + id);
        mParams.put("idType", "" + idType);
        mParams.put("type", "" + type);
    }

    @Override
    protected Response<BaseResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<BaseResponse> rt = null;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            BaseResponse responseModel = new Gson().fromJson(jsonString,
                    BaseResponse.class);
            rt = Response.success(responseModel,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return rt;
    }

}
