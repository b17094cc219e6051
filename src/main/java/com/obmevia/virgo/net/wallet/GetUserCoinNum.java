/*
 * Fetches the user's chip info with a POST that has no parameters and parses the reply into
 * CommonResponse<UserChipInfo>. While parsing, a successful reply also copies chip_num into the
 * UserInfoCache singleton, so the cached coin count is refreshed before the listener sees the
 * result.
 */
package com.obmevia.virgo.net.wallet;

import com.obmevia.virgo.model.wallet.UserChipInfo;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

/**
 * 获取用户金币数
 */
public class GetUserCoinNum extends BaseWithTokenRequest<CommonResponse<UserChipInfo>> {
    private static final String RELATIVE_URI = "/fitness/wallet/getUserChipsInfoOnlyBean";
    /**
     * Built once when the class initializes, so all instances share this URL.
     */
    private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

    public GetUserCoinNum(Response.Listener<CommonResponse<UserChipInfo>> listener, Response.ErrorListener errorListener) {
        // Method code 1 is Volley's POST.
        super(1, mUrl, listener, errorListener);
    }

    @Override
    protected Response<CommonResponse<UserChipInfo>> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            CommonResponse<UserChipInfo> commonResponse = new Gson().fromJson(jsonString, new TypeToken<CommonResponse<UserChipInfo>>() {
            }.getType());
            // The cache is written only when the error code equals ErrCode.OK and the data is not
            // null; any other reply leaves the cached count unchanged.
            if (commonResponse.getErrCode() == ErrCode.OK.Code()) {
                UserChipInfo userScoreInfo = commonResponse.getData();
                if (userScoreInfo != null) {
                    UserInfoCache.getInstance().setMCoinsNum(userScoreInfo.getChip_num());
                }
            }
            // Returns success even when the error code is not OK, so listeners must check
            // getErrCode themselves.
            return Response.success(commonResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // A null return stands in for a body whose charset cannot be decoded.
            return null;
        }
    }
}
