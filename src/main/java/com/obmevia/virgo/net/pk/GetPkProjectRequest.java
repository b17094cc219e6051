/*
 * Fetches PK projects from ApiConfig.apiBaseUrl, not the innerApiUrl used by the other PK requests
 * here, and saves each returned PkProject through PkProjectDao when errCode is zero. The short
 * constructor delegates to the general one, so caching is switched off on both paths, and then
 * adds proj_id if one is given. Parsing and saving happen in parseNetworkResponse on Volley's
 * worker thread before the listener sees the result.
 */
package com.obmevia.virgo.net.pk;

import com.android.volley.ParseError;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.pk.PkProject;
import com.obmevia.virgo.model.db.pk.PkProjectDao;
import com.obmevia.virgo.net.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.List;

import app.ui.adapter.ApiConfig;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;

public class GetPkProjectRequest extends BaseRequest<PkProjectResponse> {
    private static final String RELATIVE_URI = "/fitness/pkmode/get_pk_projects";

    public GetPkProjectRequest(int projId, Response.Listener<PkProjectResponse> listener, Response.ErrorListener errorListener) {
        this(1, ApiConfig.apiBaseUrl + RELATIVE_URI, listener, errorListener);
        // Only a positive id is sent. A value of 0 or below leaves proj_id out of the request
        // entirely.
        if (0 < projId) {
            mParams.put("proj_id", "" + projId);
        }
    }

    public GetPkProjectRequest(int method, String url, Response.Listener<PkProjectResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        // With caching off, Volley does not store the cache entry that parseCacheHeaders builds
        // below.
        setShouldCache(false);
    }

    @Override
    protected Response<PkProjectResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<PkProjectResponse> result = null;

        try {
            String jsonRet = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            PkProjectResponse resp = new Gson().fromJson(jsonRet, PkProjectResponse.class);

            if (0 == resp.getErrCode()) {
                PkProjectDao dao = new PkProjectDao(VirgoApp.getInstance());

                List<PkProject> projects = resp.getProjects();
                // A missing projects key leaves the list null, which this check skips. The results
                // of dao.add are not checked.
                if (null != projects) {
                    for(PkProject p : projects) {
                        dao.add(p);
                    }
                }
            }

            result = Response.success(resp, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
