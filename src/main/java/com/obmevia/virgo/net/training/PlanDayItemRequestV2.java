/*
 * A token-carrying GET request to the inner API for every day entry of one plan, decoded into a
 * CommonResponse that wraps a list of FitPlanDayVo. Unlike PlanDayItemRequest, it only parses the
 * reply and writes nothing to the database.
 */
package com.obmevia.virgo.net.training;

import com.obmevia.virgo.model.db.training.FitPlanDayVo;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.List;

import app.ui.adapter.ApiConfig;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * 获得一个计划的所有进度
 */
public class PlanDayItemRequestV2 extends BaseWithTokenRequest<CommonResponse<List<FitPlanDayVo>>>{

    private static final String RELATIVE_URI = "/fitness/fitplan/get_alldays";


    public PlanDayItemRequestV2 (int planId ,
                                 Response.Listener<CommonResponse<List<FitPlanDayVo>>> responseListener,
                                 Response.ErrorListener errorListener){
        super(Method.GET, ApiConfig.innerApiUrl + RELATIVE_URI, responseListener, errorListener);
        mParams.put("planid", planId+"");
    }

    @Override
    protected Response<CommonResponse<List<FitPlanDayVo>>> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
            // FitPlanDayVo elements. A plain class literal would lose List<FitPlanDayVo> to
            // erasure, and Gson would produce generic maps instead.
            Type type = new TypeToken<CommonResponse<List<FitPlanDayVo>>>() {}.getType();
            CommonResponse<List<FitPlanDayVo>> planDayItemResponse =  gson.fromJson(jsonString,type);
            return Response.success(planDayItemResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Only an unsupported charset leads here: the error is printed and null is returned.
        return null;
    }
}
