/*
 * Uploads the hashed phone numbers from the user's contacts and returns a CommonResponse<Long>.
 * Parsing logs success on an OK code but otherwise passes the decoded result to the listener as
 * is. The returned Long is not used here.
 */
package com.obmevia.virgo.net.user;

import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.ErrCode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class UpdateContactListRequest extends BaseWithTokenRequest<CommonResponse<Long>> {
    public static final String RELATIVE_URI = "/fitness/contact/update";

    public UpdateContactListRequest(String md5List, Response.Listener<CommonResponse<Long>> listener, Response.ErrorListener errorListener) {
        super(1, ApiConfig.innerApiUrl + RELATIVE_URI, listener, errorListener);
        // md5List is sent as one string under "phoneMd5s"; hashing and joining of the numbers
        // happen before construction.
        mParams.put("phoneMd5s", md5List);
    }

    @Override
    protected Response<CommonResponse<Long>> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            Gson gson = new Gson();
            // TypeToken preserves Long as the type of data; without it Gson could not tell which
            // type data should become.
            CommonResponse<Long> rsp = gson.fromJson(jsonString, new TypeToken<CommonResponse<Long>>() {}.getType());
            // Only an OK code is logged; failures are left to the listener, which receives the
            // same parsed object.
            if (rsp.getErrCode() == ErrCode.OK.Code()) {
                mLog.info("update contact success!");
            }
            return Response.success(rsp,
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
