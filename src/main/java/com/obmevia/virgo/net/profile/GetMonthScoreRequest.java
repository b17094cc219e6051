/*
 * Sends startTime, fromType, uid and the device time-zone ID to the getMonthScore path and reads
 * the JSON reply as a CommonResponse around a MonthScoreVoAndFeed. Volley calls
 * parseNetworkResponse with the raw reply and delivers the returned object to listener.
 */
package com.obmevia.virgo.net.profile;

import com.obmevia.virgo.model.profile.MonthScoreVoAndFeed;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.TimeZone;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

/**
 * @Description:获取月表用户成绩列表请求
 */
public class GetMonthScoreRequest extends BaseWithTokenRequest<CommonResponse<MonthScoreVoAndFeed>> {
    private static final String RELATIVE_URI = "/fitness/score/getMonthScore";
    private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

    public GetMonthScoreRequest(int startTime,
                                int fromType,
                                long uid,
                                Response.Listener<CommonResponse<MonthScoreVoAndFeed>> listener,
                                Response.ErrorListener errorListener) {
        // No retry policy is set here, so whatever the base class or Volley's default provides
        // stays in force.
        super(1, mUrl, listener, errorListener);

        mParams.put("startTime", startTime + "");
        mParams.put("fromType", fromType + "");
        mParams.put("uid", uid + "");
        // The device zone ID, such as "Europe/Berlin", is read when the request object is built,
        // not when it is sent.
        mParams.put("timezone", TimeZone.getDefault().getID() + "");
    }

    @Override
    protected Response<CommonResponse<MonthScoreVoAndFeed>> parseNetworkResponse(final NetworkResponse response) {
        super.parseNetworkResponse(response);

        Response<CommonResponse<MonthScoreVoAndFeed>> vs = null;
        try {
            final String dataString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The TypeToken lets Gson build the inner MonthScoreVoAndFeed. An empty body makes
            // Gson return null, which is still wrapped by Response.success.
            CommonResponse<MonthScoreVoAndFeed> parsedObject = new Gson().fromJson(dataString, new TypeToken<CommonResponse<MonthScoreVoAndFeed>>(){}.getType());
            vs = Response.success(parsedObject,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return vs;
    }
}
