/*
 * Asks the server for the background music list by POST to the sys_info path under
 * ApiConfig.innerApiUrl, with sysKey=bg_music added to the token, language and default parameters.
 * Gson decodes the response body into a CommonResponse whose data is a list of strings, and Volley
 * receives it as a success with cache headers.
 */
package com.obmevia.virgo.net;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.List;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

/**
 ※ 获取所有的系统游戏音乐

 接口：/fitness/sys_info/get
 功能描述：查询系统变量
 请求方式：POST
 请求参数：
 sysKey= bg_music   (获取背景音乐列表)
 */

public class GetMusicListRequest extends BaseWithTokenRequest<CommonResponse<List<String>>>{
    private final static String RELATIVE_URI = "/fitness/sys_info/get";
    public GetMusicListRequest(Response.Listener<CommonResponse<List<String>>> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, ApiConfig.innerApiUrl+RELATIVE_URI, listener, errorListener);
        // Put after the parent constructors have filled mParams, so it sits beside the defaults;
        // getParams later refreshes only token and lang and leaves it in place.
        mParams.put("sysKey", "bg_music");
    }

    @Override
    public Response<CommonResponse<List<String>>> parseNetworkResponse(NetworkResponse response) {
        // The parent runs its token-error check, which may start a token refresh and hold this
        // request; its return value is discarded, and the body is parsed below whatever the error
        // code.
        super.parseNetworkResponse(response);
        Response<CommonResponse<List<String>>> musicListVolleyCallbacks = null;
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // The TypeToken keeps the List<String> type argument, which a plain class literal
            // would lose, so data holds strings.
            CommonResponse rspData  = (CommonResponse) new Gson().fromJson(jsonString, new TypeToken<CommonResponse<List<String>>>() {}.getType());

            musicListVolleyCallbacks= Response.success(rspData,
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            // An unsupported charset leaves the result null.
            musicListVolleyCallbacks = null;
            e.printStackTrace();
        }
        return musicListVolleyCallbacks;
    }
}
