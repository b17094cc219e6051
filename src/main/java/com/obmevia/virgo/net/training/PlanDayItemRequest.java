/*
 * A Volley POST request that fetches every day detail of a training plan and parses it with Gson
 * into a PlanDayItemResponse. It saves the day details to the local database through
 * PlanDayItemDao before returning the response. The save runs inside parseNetworkResponse, on
 * Volley's parsing thread, before any listener sees the result.
 */
package com.obmevia.virgo.net.training;

import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.training.PlanDayItemDao;
import com.obmevia.virgo.net.BaseRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * Description:获取当前训练计划下的每日详情
 */
public class PlanDayItemRequest extends BaseRequest<PlanDayItemResponse>{

    private String TAG = "PlanDayItemRequest";

    private static final String RELATIVE_URI = "/fitness/fitplan/get_alldetails";


    public PlanDayItemRequest(int planId ,
                              Response.Listener<PlanDayItemResponse> responseListener,
                              Response.ErrorListener errorListener) {
        super(Method.POST, ApiConfig.apiBaseUrl + RELATIVE_URI, responseListener, errorListener);
        // The plan id is sent as the parameter planid, written as a decimal string.
        mParams.put("planid", planId+"");
    }

    @Override
    protected Response<PlanDayItemResponse> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);

        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Gson gson = new Gson();
            // The database write comes before Response.success, so the day details are already
            // saved when the listener runs.
            PlanDayItemResponse planDayItemResponse =  gson.fromJson(jsonString,PlanDayItemResponse.class);
            //将每日详情存入本地数据库
            new PlanDayItemDao(VirgoApp.getInstance()).savePlanDayItem(planDayItemResponse.getDayDetails());

            return Response.success(planDayItemResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when the charset is unsupported: the stack trace is printed and null is
        // returned.
        return null;
    }
}
