/*
 * Requests a page of score comments by sending createUserId, startCommentId, startTime and
 * pageSize to the getScoreCommentList path. It reads the reply as a CommonResponse holding a list
 * of ScoreCommentBean. The constructor fills mParams and sets the retry policy; Volley then calls
 * parseNetworkResponse, which passes a TypeToken so Gson knows the element type.
 */
package com.obmevia.virgo.net.profile;

import com.obmevia.virgo.model.profile.ScoreCommentBean;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.List;

import app.ui.adapter.ApiConfig;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class GetScoreCommentListRequest extends BaseWithTokenRequest<CommonResponse<List<ScoreCommentBean>>> {
    private static final String RELATIVE_URI = "/fitness/user/getScoreCommentList";
    private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

    public GetScoreCommentListRequest(long createUserId,
                                long startCommentId,
                                int startTime,
                                int pageSize,
                                Response.Listener<CommonResponse<List<ScoreCommentBean>>> listener,
                                Response.ErrorListener errorListener) {
        super(1, mUrl, listener, errorListener);

        mParams.put("createUserId", createUserId + "");
        // All four values are sent as decimal text. startCommentId is a long, so ids beyond the
        // int range, such as 5000000000, stay intact.
        mParams.put("startCommentId", startCommentId + "");
        mParams.put("startTime", startTime + "");
        mParams.put("pageSize", pageSize + "");

        // There are at most four attempts, timing out after 2500, 5000, 10000 and 20000 ms, since
        // a multiplier of 1.0 doubles the timeout on each retry.
        setRetryPolicy(new DefaultRetryPolicy(2500, 3, 1.0f));
    }

    @Override
    protected Response<CommonResponse<List<ScoreCommentBean>>> parseNetworkResponse(final NetworkResponse response) {
        super.parseNetworkResponse(response);

        Response<CommonResponse<List<ScoreCommentBean>>> vs = null;
        try {
            final String dataString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // An empty JSON array becomes an empty List, and Gson fills each element as a
            // ScoreCommentBean.
            CommonResponse<List<ScoreCommentBean>> parsedObject = new Gson().fromJson(dataString,
                    new TypeToken<CommonResponse<List<ScoreCommentBean>>>(){}.getType());
            vs = Response.success(parsedObject,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return vs;
    }

}
