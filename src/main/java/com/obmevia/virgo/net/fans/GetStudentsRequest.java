/*
 * Fetches a page of students for the given kolId and parses the reply into a CommonResponse
 * carrying a list of UserInfo. The constructor fills the inherited parameter map, and
 * parseNetworkResponse decodes the body with the header's charset before Gson builds the typed
 * result. Nothing is stored locally here, unlike the friend-list request.
 */
package com.obmevia.virgo.net.fans;

import com.obmevia.virgo.model.db.user.UserInfo;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.List;

import app.ui.adapter.ApiConfig;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;

public class GetStudentsRequest extends BaseWithTokenRequest<CommonResponse<List<UserInfo>>> {

    /**
     * RELATIVE_URI is declared below but is a compile-time constant, so using it here is valid.
     * kolId 7, offset 0 and limit 10 go in as "7", "0" and "10".
     */
    public GetStudentsRequest(int kolId, int offset, int limit, Response.Listener<CommonResponse<List<UserInfo>>> responseListener, Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, responseListener, errorListener);
        mParams.put("kolId", "" + kolId);
        mParams.put("offset", "" + offset);
        mParams.put("limit", "" + limit);
    }

    private static final String RELATIVE_URI = "/fitness/kols/getStudents";

    @Override
    protected Response<CommonResponse<List<UserInfo>>> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response result = null;
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The TypeToken preserves List<UserInfo>, so the elements become UserInfo objects.
            CommonResponse<List<UserInfo>> parsedResponse = new Gson().fromJson(parsed,
                    new TypeToken<CommonResponse<List<UserInfo>>>() {
                    }.getType());
            result = Response.success(parsedResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Null when the charset is unsupported.
        return result;
    }

}
