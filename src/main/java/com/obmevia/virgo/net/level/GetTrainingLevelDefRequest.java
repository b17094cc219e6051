/*
 * Downloads every training-level definition from the def/all endpoint and decodes it into a
 * CommonResponse holding a list of TrainingLevelDef. A successful, non-empty list is stored in the
 * local database through TrainingLevelDefDao. The write happens inside parseNetworkResponse, on
 * Volley's worker thread, before the reply is delivered to the listener.
 */
package com.obmevia.virgo.net.level;

import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.level.TrainingLevelDef;
import com.obmevia.virgo.model.db.level.TrainingLevelDefDao;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.ErrCode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.List;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

public class GetTrainingLevelDefRequest extends BaseWithTokenRequest<CommonResponse<List<TrainingLevelDef>>> {
    private static final String mUrl = ApiConfig.innerApiUrl + "/fitness/training_level/def/all";
    private static final String RELATIVE_URI = "/fitness/training_level/def/all";

    /**
     * Adds no parameters of its own.
     */
    public GetTrainingLevelDefRequest(Listener<CommonResponse<List<TrainingLevelDef>>> listener, ErrorListener errorListener) {
        super(1, mUrl, listener, errorListener);
    }

    @Override
    protected Response<CommonResponse<List<TrainingLevelDef>>> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response result = null;
        String jsonString;
        try {
            jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            CommonResponse<List<TrainingLevelDef>> responseFull = new Gson()
                    .fromJson(jsonString, new TypeToken<CommonResponse<List<TrainingLevelDef>>>(){}.getType());
            if (responseFull.getErrCode() == ErrCode.OK.Code()) {
                // A null or empty list skips the DAO, so an empty reply never reaches the
                // database. How add treats rows already stored is decided by TrainingLevelDefDao.
                if (responseFull.getData() != null && !responseFull.getData().isEmpty()) {
                    // A new DAO is built on each successful parse, using the application instance
                    // as its context.
                    TrainingLevelDefDao dao = new TrainingLevelDefDao(VirgoApp.getInstance());
                    dao.add(responseFull.getData());
                }
            }
            // Success is returned even when errCode is not OK; only the database write depends on
            // it. An unsupported charset yields null instead.
            result = Response.success(responseFull, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
