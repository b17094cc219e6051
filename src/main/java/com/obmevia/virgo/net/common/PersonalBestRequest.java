/*
 * Fetches a user's personal bests for one category and parses them into a CommonResponse holding a
 * list of PersonalBest. The list is delivered to the listener after it is parsed. Before delivery,
 * if the uid sent matches the signed-in user in UserInfoCache and the reply reports success with
 * data, every entry is also written through PersonalBestDao. Because this runs inside
 * parseNetworkResponse, the writes finish before the listener is called.
 */
package com.obmevia.virgo.net.common;

import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.common.PersonalBest;
import com.obmevia.virgo.model.db.common.PersonalBestDao;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.List;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class PersonalBestRequest extends BaseWithTokenRequest<CommonResponse<List<PersonalBest>>> {

    private final static String RELATIVE_URI = "/fitness/score/getUserBest";
    private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;


    public PersonalBestRequest(long uid, int category,
                               Response.Listener<CommonResponse<List<PersonalBest>>> listener,
                               Response.ErrorListener errorListener) {
        super(1, mUrl, listener, errorListener);
        // uid is stored as decimal text, and the cache check below compares against this stored
        // string.
        mParams.put("category", "" + category);
        mParams.put("uid", "" + uid);
    }


    @Override
    protected Response<CommonResponse<List<PersonalBest>>> parseNetworkResponse(
            NetworkResponse response) {
        super.parseNetworkResponse(response);
        Response<CommonResponse<List<PersonalBest>>> result = null;
        try {
            String Json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            Gson gson = new Gson();
            // The TypeToken keeps List<PersonalBest> as the wrapped type, so each element is built
            // as a PersonalBest.
            CommonResponse<List<PersonalBest>> commonResponse =
                    gson.fromJson(Json,
                            new TypeToken<CommonResponse<List<PersonalBest>>>() {
                            }.getType());

            // Cache the bests locally only when they belong to the signed-in user
            if (mParams.get("uid").equals(UserInfoCache.getInstance().getUserId() + "")
                    && commonResponse.getErrCode() == ErrCode.OK.Code()
                    && commonResponse.getData() != null) {
                // Example: a request sent with uid 42 while the signed-in user id is 42 compares
                // "42" with "42". If errCode equals ErrCode.OK.Code() and data is non-null, the
                // bests are saved. A request for uid 7 saves nothing.
                PersonalBestDao dao = new PersonalBestDao(VirgoApp.getInstance());
                // A new DAO is made for each response, using the application instance as its
                // context. Entries are added in the order the server listed them, and an empty
                // list adds none.
                for (PersonalBest personalBest : commonResponse.getData()) {
                    dao.add(personalBest);
                }
            }

            result = Response.success(commonResponse,
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }


}
