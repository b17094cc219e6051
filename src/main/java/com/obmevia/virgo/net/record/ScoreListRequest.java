/*
 * Builds a request for a user's list of daily scores and stores the returned days locally. The
 * public constructor fills mParams with the user id from UserInfoCache, the start time, optional
 * filters and the device time zone. parseNetworkResponse decodes the JSON body into
 * ScoreListResponse. When the server reports ErrCode.OK, it saves each DayRecord through
 * DayRecordDao and then hands the model to the listener.
 */
package com.obmevia.virgo.net.record;

import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.record.DayRecord;
import com.obmevia.virgo.model.db.record.DayRecordDao;
import com.obmevia.virgo.net.BaseRequest;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.TimeZone;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class ScoreListRequest extends BaseRequest<ScoreListResponse> {

    private static final String RELATIVE_URI = "/fitness/score/getDayScoreList";

    public ScoreListRequest(int redietime, int type, int maxNum, final Response.Listener<ScoreListResponse> listener, Response.ErrorListener errorListener) {
        this(1, ApiConfig.apiBaseUrl + RELATIVE_URI, listener, errorListener);
        mParams.put("uid", "" + UserInfoCache.getInstance().getUserId());
        mParams.put("startTime", "" + redietime);
        // Only positive values are sent. With type 0 and maxNum 7 the parameters are uid,
        // startTime, daysNum "7" and timezone, and fromType is left out.
        if (type > 0) {
            mParams.put("fromType", "" + type);
        }
        if (maxNum > 0) {
            mParams.put("daysNum", "" + maxNum);
        }
        // Uses the device's default zone ID at the moment the request is constructed.
        mParams.put("timezone", TimeZone.getDefault().getID());
    }

    public ScoreListRequest(int method, String url, final Response.Listener<ScoreListResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected Response<ScoreListResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<ScoreListResponse> rt = null;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            ScoreListResponse responseModel = new Gson().fromJson(jsonString,
                    ScoreListResponse.class);
            // Records are written inside parseNetworkResponse, before Volley delivers the model,
            // so the listener sees the new days already saved.
            if (responseModel.getErrCode() == ErrCode.OK.Code()) {
                List<DayRecord> dayRecords = responseModel.getScoreList();
                if(dayRecords != null && !dayRecords.isEmpty()) {
                    DayRecordDao dao = new DayRecordDao(VirgoApp.getInstance());
                    for(DayRecord dr : dayRecords) {
                        dao.add(dr);
                    }
                }
            }
            // A non-OK errCode still yields a success response, so the caller must check
            // getErrCode itself.
            rt = Response.success(responseModel,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return rt;
    }

}
