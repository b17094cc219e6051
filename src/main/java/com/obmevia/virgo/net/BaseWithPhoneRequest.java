/*
 * Adds the device manufacturer, model and ROM name to BaseRequest's default parameters each time
 * Volley asks the request for its parameters.
 */
package com.obmevia.virgo.net;

import java.util.Map;

import org.apache.log4j.Logger;

import app.ui.adapter.RomUtils;
import com.android.volley.Response;

public class BaseWithPhoneRequest<T>  extends  BaseRequest<T> {
    protected Logger mLog = Logger.getLogger(getClass());
    public BaseWithPhoneRequest(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public Map<String, String> getParams() {
        // The parent returns the same mParams map, so its result is not kept; the puts below
        // change that shared map and overwrite values from any earlier call.
        super.getParams();
        mParams.put("manufacturer", RomUtils.getManufacturer());
        mParams.put("model", RomUtils.getModel());
        mParams.put("rom", RomUtils.getRom().name());

        return mParams;
    }
}
