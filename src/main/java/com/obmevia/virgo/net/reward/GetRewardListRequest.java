/*
 * Fetches one page of coin-priced products and caches the products locally. The constructor sends
 * the paging values and a flag that limits the list to bought products. parseNetworkResponse
 * decodes the generic wrapper CommonResponse<CommonPage<CoinProductBean>>. When errCode is OK, it
 * adds every product in the page through CoinProductBeanDao, then passes the whole model to the
 * listener.
 */
package com.obmevia.virgo.net.reward;

import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.reward.CoinProductBean;
import com.obmevia.virgo.model.reward.CoinProductBeanDao;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonPage;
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

public class GetRewardListRequest extends BaseWithTokenRequest<CommonResponse<CommonPage<CoinProductBean>>> {

    private static final String RELATIVE_URI = "/fitness/coinproduct/getList";
    private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

    public GetRewardListRequest(int offset, int limit, boolean isOnlyBought, final Response.Listener<CommonResponse<CommonPage<CoinProductBean>>> listener, Response.ErrorListener errorListener) {
        super(1, mUrl, listener, errorListener);
        // Values are sent as text: offset 20, limit 10 and isOnlyBought false become "20", "10"
        // and "false".
        mParams.put("offset", "" + offset);
        mParams.put("limit", "" + limit);
        mParams.put("isOnlyBought", "" + isOnlyBought);
    }

    @Override
    protected Response<CommonResponse<CommonPage<CoinProductBean>>> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<CommonResponse<CommonPage<CoinProductBean>>> rt = null;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            CommonResponse<CommonPage<CoinProductBean>> responseModel = new Gson().fromJson(jsonString,
                    new TypeToken<CommonResponse<CommonPage<CoinProductBean>>>() {}.getType());
            // getData() is checked first because getList() is called on it. A null or empty list
            // skips creating the DAO.
            if (responseModel.getErrCode() == ErrCode.OK.Code() && responseModel.getData() != null) {
                final List<CoinProductBean> coinProductBeans = responseModel.getData().getList();
                if(coinProductBeans != null && coinProductBeans.size() > 0) {
                    final CoinProductBeanDao coinProductBeanDao = new CoinProductBeanDao(VirgoApp.getInstance());
                    for (final CoinProductBean coinProductBean : coinProductBeans) {
                        coinProductBeanDao.add(coinProductBean);
                    }
                }
            }
            // Success is returned for any decoded errCode, so the listener must check it.
            rt = Response.success(responseModel,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return rt;
    }

}
