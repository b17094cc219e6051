/*
 * Sends a comment, together with createUserId and startTime, to the addScoreComment path and reads
 * the reply as a CommonResponse around a ScoreCommentBean. The constructor fills mParams and sets
 * the retry policy, and Volley then calls parseNetworkResponse with the raw reply.
 */
package com.obmevia.virgo.net.profile;

import com.obmevia.virgo.model.profile.ScoreCommentBean;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class ScoreCommentRequest extends BaseWithTokenRequest<CommonResponse<ScoreCommentBean>> {

    private static final String RELATIVE_URI = "/fitness/user/addScoreComment";

    public ScoreCommentRequest(long createUserId,
                         int startTime,
                         String comment,
                         Response.Listener<CommonResponse<ScoreCommentBean>> listener
                                 , Response.ErrorListener errorListener) {
        // 1 is Volley's Request.Method.POST value. Unlike the other score requests, this URL is
        // built per instance instead of being held in a static field.
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);

        mParams.put("createUserId", String.valueOf(createUserId));
        mParams.put("startTime", String.valueOf(startTime));
        // comment goes into mParams exactly as given, with no trimming or length limit applied
        // here.
        mParams.put("comment", comment);

        // Retries are off, so a request that times out is not sent again with the same comment.
        setRetryPolicy(new DefaultRetryPolicy(2500, 0, 1.0f));
    }

    @Override
    protected Response<CommonResponse<ScoreCommentBean>> parseNetworkResponse(final NetworkResponse response) {
        super.parseNetworkResponse(response);

        Response<CommonResponse<ScoreCommentBean>> vs = null;
        try {
            final String dataString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The TypeToken keeps ScoreCommentBean as the inner type, so the reply's data comes
            // back as that bean rather than as a map.
            CommonResponse<ScoreCommentBean> parsedObject = new Gson().fromJson(dataString, new TypeToken<CommonResponse<ScoreCommentBean>>(){}.getType());
            vs = Response.success(parsedObject,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return vs;
    }
}
