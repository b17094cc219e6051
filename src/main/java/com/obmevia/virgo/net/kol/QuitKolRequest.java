/*
 * Sends a quit request for one KOL id and decodes the reply as a bare BaseResponse, since no
 * payload beyond the common fields is read. The constructor puts the id in mParams, and the parse
 * step passes the decoded object to responseListener without storing anything.
 */
package com.obmevia.virgo.net.kol;

import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;

public class QuitKolRequest extends BaseWithTokenRequest<BaseResponse> {

  private static final String RELATIVE_URI = "/fitness/kols/quit";
  private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

  /**
   * @param kolId            kolId
   * @param responseListener responseListener
   * @param errorListener    errorListener
   */
  public QuitKolRequest(long kolId,
                       Response.Listener<BaseResponse> responseListener,
                       Response.ErrorListener errorListener) {
    super(1, mUrl, responseListener, errorListener);
    // kolId is a long here, unlike the int used by the join and get requests. A value such as
    // 3000000000 is still sent as its full decimal string.
    mParams.put("kolId", kolId + "");
  }

  @Override protected Response<BaseResponse> parseNetworkResponse(NetworkResponse networkResponse) {
    super.parseNetworkResponse(networkResponse);

    Response<BaseResponse> volleyCallbacks = null;
    try {
      String jsonString =
              new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
      Gson gson = new Gson();
      BaseResponse quitKolResponse = gson.fromJson(jsonString, BaseResponse.class);
      volleyCallbacks = Response.success(quitKolResponse, HttpHeaderParser.parseCacheHeaders(networkResponse));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return volleyCallbacks;
  }
}
