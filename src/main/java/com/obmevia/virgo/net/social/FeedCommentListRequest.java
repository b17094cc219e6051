/*
 * Fetches the comments on a feed item for the current user and stores each returned comment
 * locally before handing the reply on. The constructor builds the parameters, including the uid
 * from UserInfoCache. parseNetworkResponse, which Volley runs on its worker thread, parses the
 * JSON, writes the comments through CommentDao when the error code is OK, and then returns the
 * reply as a success.
 */
package com.obmevia.virgo.net.social;

import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.social.Comment;
import com.obmevia.virgo.model.db.social.CommentDao;
import com.obmevia.virgo.net.BaseRequest;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.List;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class FeedCommentListRequest extends BaseRequest<FeedCommentListResponse> {

    private static final String RELATIVE_URI = "/fitness/feed/get_commentlist";

    public FeedCommentListRequest(long feedId, long lastId,
                                  Response.Listener<FeedCommentListResponse> responseListener,
                                  Response.ErrorListener errorListener) {
        // This request uses ApiConfig.apiBaseUrl and BaseRequest, while the token requests use
        // innerApiUrl.
        super(1, ApiConfig.apiBaseUrl+RELATIVE_URI, responseListener, errorListener);
        // The user id is read once, when the request is built, so a later change of user does not
        // alter this request.
        mParams.put("uid", ""+ UserInfoCache.getInstance().getUserId());
        mParams.put("feedId", ""+feedId);
        mParams.put("lastId", ""+lastId);
    }

    @Override
    protected Response<FeedCommentListResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response r = null;
        try {
            String body = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            FeedCommentListResponse res = new Gson().fromJson(body, FeedCommentListResponse.class);
            // Comments are stored only when the error code equals ErrCode.OK. Any other code
            // leaves the database untouched, but the reply is still delivered.
            if(res.getErrCode() == ErrCode.OK.Code()) {
                List<Comment> commentList = res.getCommentList();
                if(commentList != null) {
                    for (Comment comment : commentList) {
                        // A new CommentDao is made for each comment. All writes finish before the
                        // Response is returned, so the listener runs after the comments are
                        // stored.
                        new CommentDao(VirgoApp.getInstance()).addOrUpdate(comment);
                    }
                }
            }
            r = Response.success(
                    res,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
             e.printStackTrace();
        }
        return r;
    }

}
