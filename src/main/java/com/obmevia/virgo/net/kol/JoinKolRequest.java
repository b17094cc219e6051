/*
 * Sends a join request for one KOL id and decodes the reply as a JoinKolResponse carrying a
 * KolUserInfo. The constructor puts the id into mParams, and parseNetworkResponse turns the body
 * into the object Volley delivers to responseListener.
 */
package com.obmevia.virgo.net.kol;

import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;

public class JoinKolRequest extends BaseWithTokenRequest<JoinKolResponse> {

  private static final String RELATIVE_URI = "/fitness/kols/join";
  private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

  /**
   * @param kolId            kolId
   * @param responseListener responseListener
   * @param errorListener    errorListener
   */
  public JoinKolRequest(int kolId,
                       Response.Listener<JoinKolResponse> responseListener,
                       Response.ErrorListener errorListener) {
    super(1, mUrl, responseListener, errorListener);
    // kolId is sent as a decimal string; for example, 7 becomes "7".
    mParams.put("kolId", kolId + "");
  }

  @Override protected Response<JoinKolResponse> parseNetworkResponse(NetworkResponse networkResponse) {
    super.parseNetworkResponse(networkResponse);

    Response<JoinKolResponse> volleyCallBacks = null;
    try {
      String jsonString =
              new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));

      Gson gson = new Gson();
      // Unlike the get-by-id request, nothing is passed to a DAO here; the decoded object goes
      // straight to Response.success.
      JoinKolResponse response = gson.fromJson(jsonString, JoinKolResponse.class);
      volleyCallBacks =
          Response.success(response, HttpHeaderParser.parseCacheHeaders(networkResponse));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    return volleyCallBacks;
  }
}
