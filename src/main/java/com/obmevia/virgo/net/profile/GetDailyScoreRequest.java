/*
 * Sends startTime, fromType, uid and the device time-zone ID to the getDayScore path and reads the
 * JSON reply as a CommonResponse around a DayScoreVoAndScoreVo. The constructor fills mParams and
 * sets a retry policy. Volley then calls parseNetworkResponse, which needs a TypeToken because the
 * target type is generic.
 */
package com.obmevia.virgo.net.profile;

import com.obmevia.virgo.model.profile.DayScoreVoAndScoreVo;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.TimeZone;

import app.ui.adapter.ApiConfig;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

/**
 * @Description:获取每日成绩值
 */
public class GetDailyScoreRequest extends BaseWithTokenRequest<CommonResponse<DayScoreVoAndScoreVo>> {
    private static final String RELATIVE_URI = "/fitness/score/getDayScore";
    /**
     * The full URL is built once when the class loads, so ApiConfig.innerApiUrl must already hold
     * its final value before this class is first used.
     */
    private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

    public GetDailyScoreRequest(int startTime,
                                int fromType,
                                long uid,
                                Response.Listener<CommonResponse<DayScoreVoAndScoreVo>> listener
                                , Response.ErrorListener errorListener) {
        super(1, mUrl, listener, errorListener);

        mParams.put("startTime", startTime + "");
        mParams.put("fromType", fromType + "");
        mParams.put("uid", uid + "");
        // TimeZone.getDefault().getID() yields a zone ID such as "Asia/Shanghai", which is sent
        // alongside startTime.
        mParams.put("timezone", TimeZone.getDefault().getID() + "");

        // The first timeout is 2500 ms, with up to 3 retries and a multiplier of 1.0. Volley adds
        // the timeout times the multiplier on each retry, so the attempts wait 2500, 5000, 10000
        // and 20000 ms.
        setRetryPolicy(new DefaultRetryPolicy(2500, 3, 1.0f));
    }

    @Override
    protected Response<CommonResponse<DayScoreVoAndScoreVo>> parseNetworkResponse(final NetworkResponse response) {
        super.parseNetworkResponse(response);

        Response<CommonResponse<DayScoreVoAndScoreVo>> vs = null;
        try {
            final String dataString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The anonymous TypeToken subclass keeps the generic argument, so Gson builds a
            // DayScoreVoAndScoreVo for the inner data instead of a plain map.
            CommonResponse<DayScoreVoAndScoreVo> parsedObject = new Gson().fromJson(dataString, new TypeToken<CommonResponse<DayScoreVoAndScoreVo>>(){}.getType());
            vs = Response.success(parsedObject,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return vs;
    }

}
