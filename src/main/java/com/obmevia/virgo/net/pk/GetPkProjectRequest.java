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
import common.RawResponse;
import common.ResponseUtils;
import app.ui.adapter.VolleyCallbacks;

/**
 * Extends BaseRequest and targets ApiConfig.apiBaseUrl, unlike the innerApiUrl requests beside it.
 */
public class GetPkProjectRequest extends BaseRequest<PkProjectResponse> {
    private static final String RELATIVE_URI = "/fitness/pkmode/get_pk_projects";

    public GetPkProjectRequest(int projId, VolleyCallbacks.ResponseListener<PkProjectResponse> listener, VolleyCallbacks.ErrorListener errorListener) {
        this(1, ApiConfig.apiBaseUrl + RELATIVE_URI, listener, errorListener);
        // proj_id is sent only when positive; 0 or a negative id leaves it out.
        if (0 < projId) {
            mParams.put("proj_id", "" + projId);
        }
    }

    /**
     * Caching is turned off here, so both constructors produce an uncached request. This one adds
     * no proj_id.
     */
    public GetPkProjectRequest(int method, String url, VolleyCallbacks.ResponseListener<PkProjectResponse> listener, VolleyCallbacks.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        setShouldCache(false);
    }

    @Override
    protected VolleyCallbacks<PkProjectResponse> parseNetworkResponse(RawResponse response) {
        super.parseNetworkResponse(response);
        VolleyCallbacks<PkProjectResponse> result = null;

        try {
            String jsonRet = new String(response.data, ResponseUtils.parseCharset(response.headers));
            PkProjectResponse resp = new Gson().fromJson(jsonRet, PkProjectResponse.class);

            // Projects are stored only on a zero errCode, and a null projects list is skipped.
            if (0 == resp.getErrCode()) {
                PkProjectDao dao = new PkProjectDao(VirgoApp.getInstance());

                List<PkProject> projects = resp.getProjects();
                if (null != projects) {
                    for(PkProject p : projects) {
                        // The boolean from dao.add is ignored here.
                        dao.add(p);
                    }
                }
            }

            result = VolleyCallbacks.success(resp, ResponseUtils.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = VolleyCallbacks.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = VolleyCallbacks.error(new ParseError(e));
        }
        return result;
    }
}
