/*
 * Fetches a range of feed items for the current user and stores each returned feed locally before
 * the reply reaches the listener. Two constructors fill the parameter map: a short one fixed to
 * type 1, and a full one that also takes type, relative id and page size. parseNetworkResponse,
 * run by Volley off the main thread, parses the JSON, writes every feed through FeedDao when the
 * error code is OK, and returns the reply as a success with cache headers.
 */
package com.obmevia.virgo.net.social;

import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.social.Feed;
import com.obmevia.virgo.model.db.social.FeedDao;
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

public class FeedListRequest extends BaseRequest<FeedListResponse> {

    private static final String RELATIVE_URI = "/fitness/feed/list";

    /**
     * These values are sent as the type parameter. The short constructor always sends 1, which is
     * the value of TYPE_ALL.
     */
    public static final int TYPE_ALL = 1;

    public static final int TYPE_PLAN = 2;

    public static final int TYPE_USER = 3;

    public static final int TYPE_TIMELINE = 4;

    public static final int TYPE_FEATURED = 5;

    /**
     * Sends only uid, type, minId and maxId; relativeId and pageSize are not included.
     */
    public FeedListRequest(long minId, long maxId,
                           Response.Listener<FeedListResponse> responseListener,
                           Response.ErrorListener errorListener) {
        super(1, ApiConfig.apiBaseUrl+RELATIVE_URI, responseListener, errorListener);
        mParams.put("uid", ""+UserInfoCache.getInstance().getUserId());
        mParams.put("type", "1");
        mParams.put("minId", ""+minId);
        mParams.put("maxId", ""+maxId);
    }

    /**
     * relativeId is sent only when it is positive, and pageSize is always sent. For example,
     * TYPE_USER with relativeId 0 posts type "3" and no relativeId key.
     */
    public FeedListRequest(int type, long relativeId, long minId, long maxId, int pageSize,
                           Response.Listener<FeedListResponse> responseListener,
                           Response.ErrorListener errorListener) {
        super(1, ApiConfig.apiBaseUrl+RELATIVE_URI, responseListener, errorListener);
        mParams.put("uid", ""+UserInfoCache.getInstance().getUserId());
        mParams.put("type", ""+type);
        mParams.put("minId", ""+minId);
        mParams.put("maxId", ""+maxId);
        if(relativeId > 0) {
            mParams.put("relativeId", ""+relativeId);
        }
        mParams.put("pageSize", ""+pageSize);
    }

    @Override
    protected Response<FeedListResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response r = null;
        try {
            String body = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            FeedListResponse res = new Gson().fromJson(body, FeedListResponse.class);
            // Feeds are stored only when the error code equals ErrCode.OK, but the reply is
            // delivered either way.
            if(res.getErrCode() == ErrCode.OK.Code()) {
                List<Feed> feedList = res.getFeedList();
                if(feedList != null) {
                    for (Feed feed : feedList) {
                        // Each feed goes through a fresh FeedDao's addOrUpdate. All writes finish
                        // before the Response is returned, so the listener runs after the feeds
                        // are stored.
                        new FeedDao(VirgoApp.getInstance()).addOrUpdate(feed);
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
