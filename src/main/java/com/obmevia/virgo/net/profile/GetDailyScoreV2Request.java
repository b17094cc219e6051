/*
 * Sends uid, startTime, fromType, pageSize, isFillDetail and the device time-zone ID to the
 * getDayScore/v2 path. It reads the reply as a CommonResponse holding a list of
 * DayScoreVoAndScoreVo. The constructor fills mParams and sets the retry policy; Volley then calls
 * parseNetworkResponse, where a TypeToken carries the nested generic type to Gson.
 */
package com.obmevia.virgo.net.profile;

import com.obmevia.virgo.model.profile.DayScoreVoAndScoreVo;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.TimeZone;

import app.ui.adapter.ApiConfig;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

/**
 * @Description:获取每日成绩值(v2)
 */
public class GetDailyScoreV2Request extends BaseWithTokenRequest<CommonResponse<List<DayScoreVoAndScoreVo>>> {
    private static final String RELATIVE_URI = "/fitness/score/getDayScore/v2";
    private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

    /**
     * uid comes first here, while GetDailyScoreRequest takes it third, so callers must match this
     * order.
     */
    public GetDailyScoreV2Request(long uid,
                                  int startTime,
                                  int fromType,
                                  int pageSize,
                                  boolean isFillDetail,
                                  Response.Listener<CommonResponse<List<DayScoreVoAndScoreVo>>> listener
                                , Response.ErrorListener errorListener) {
        super(1, mUrl, listener, errorListener);

        mParams.put("startTime", startTime + "");
        mParams.put("fromType", fromType + "");
        mParams.put("uid", uid + "");
        mParams.put("pageSize", pageSize + "");
        // A boolean joined with "" is sent as the text "true" or "false".
        mParams.put("isFillDetail", isFillDetail + "");
        mParams.put("timezone", TimeZone.getDefault().getID() + "");

        // Allows up to 3 retries on timeout. With a multiplier of 1.0, each retry doubles the
        // wait: 2500, 5000, 10000, then 20000 ms.
        setRetryPolicy(new DefaultRetryPolicy(2500, 3, 1.0f));
    }

    @Override
    protected Response<CommonResponse<List<DayScoreVoAndScoreVo>>> parseNetworkResponse(final NetworkResponse response) {
        super.parseNetworkResponse(response);

        Response<CommonResponse<List<DayScoreVoAndScoreVo>>> vs = null;
        try {
            final String dataString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Without the TypeToken, Gson would fill the list with generic maps instead of
            // DayScoreVoAndScoreVo objects.
            CommonResponse<List<DayScoreVoAndScoreVo>> parsedObject = new Gson().fromJson(dataString,
                    new TypeToken<CommonResponse<List<DayScoreVoAndScoreVo>>>(){}.getType());
            vs = Response.success(parsedObject,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return vs;
    }

}
