/*
 * Sends the device manufacturer, model and ROM name along with the token and language that
 * BaseWithTokenRequest re-reads on each getParams call.
 */
package com.obmevia.virgo.net;

import java.util.Map;

import org.apache.log4j.Logger;

import app.ui.adapter.RomUtils;
import com.android.volley.Response;

public class BaseWithTokenAndPhoneRequest<T>  extends  BaseWithTokenRequest<T> {
    protected Logger mLog = Logger.getLogger(getClass());
    public BaseWithTokenAndPhoneRequest(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public Map<String, String> getParams() {
        // The parent chain first puts the current token and language into mParams, and the device
        // entries are then added to that same map.
        super.getParams();
        mParams.put("manufacturer", RomUtils.getManufacturer());
        mParams.put("model", RomUtils.getModel());
        mParams.put("rom", RomUtils.getRom().name());

        return mParams;
    }
}
