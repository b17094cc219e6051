/*
 * Registers a grip by MAC address, optionally with a name, through a token-carrying POST to the
 * inner API. The grip returned is stored locally when the server reports success. Both
 * constructors pass the same URL and method to BaseWithTokenRequest and then fill the inherited
 * mParams. parseNetworkResponse decodes the JSON into a GripResponse, saves it through GripDao on
 * the OK code, and then wraps the object with cache headers.
 */
package com.obmevia.virgo.net.device;

import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.device.GripDao;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.ErrCode;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

public class AddGripRequest extends BaseWithTokenRequest<GripResponse> {

    private static final String RELATIVE_URI = "/fitness/grip/add";
    /**
     * Built once when the class loads, so it uses whatever ApiConfig.innerApiUrl holds at that
     * moment.
     */
    private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

    public AddGripRequest(String mac, String gripName, Listener<GripResponse> listener, ErrorListener errorListener) {
        super(1, mUrl, listener, errorListener);

        mParams.put("mac", mac);
        mParams.put("name", gripName);
    }

    /**
     * Leaves the "name" key out of the parameters entirely rather than sending an empty value.
     */
    public AddGripRequest(String mac, Listener<GripResponse> listener, ErrorListener errorListener) {
        super(1, mUrl, listener, errorListener);

        mParams.put("mac", mac);
    }

    @Override
    protected Response<GripResponse> parseNetworkResponse(NetworkResponse response) {

        super.parseNetworkResponse(response);

        Response<GripResponse> result = null;

        try {
            String json_str = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            GripResponse addGripResponse = new Gson().fromJson(json_str, GripResponse.class);

            if (addGripResponse.getErrCode() == ErrCode.OK.Code()) { // 成功
                // 数据入库
                GripDao gripDao = new GripDao(VirgoApp.getInstance());

                // Runs on Volley's network thread before delivery, so the saved grip is already in
                // the database when the listener sees the response.
                gripDao.save(addGripResponse.getGrip());
            }

            result = Response.success(addGripResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }
}
