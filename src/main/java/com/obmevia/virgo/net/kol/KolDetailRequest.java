/*
 * Requests detail data for one KOL id, along with a topNumber count, and decodes the reply as a
 * KolDetailResponse. Both ints are put in mParams as decimal strings. Volley's parse step delivers
 * the decoded object to responseListener without storing anything.
 */
package com.obmevia.virgo.net.kol;

import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;

public class KolDetailRequest extends BaseWithTokenRequest<KolDetailResponse> {

  private static final String RELATIVE_URI = "/fitness/kols/detail";
  private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

  /**
   * @param kolId            kolId
   * @param responseListener responseListener
   * @param errorListener    errorListener
   */
  public KolDetailRequest(int kolId, int topNumber,
                       Response.Listener<KolDetailResponse> responseListener,
                       Response.ErrorListener errorListener) {
    super(1, mUrl, responseListener, errorListener);
    mParams.put("kolId", kolId + "");
    // topNumber is sent unchecked, so a zero or negative value goes out as written; for example,
    // -1 becomes "-1".
    mParams.put("topNumber", topNumber + "");
  }

  @Override protected Response<KolDetailResponse> parseNetworkResponse(NetworkResponse networkResponse) {
    super.parseNetworkResponse(networkResponse);

    Response<KolDetailResponse> volleyCallbacks = null;
    try {
      // The charset comes from the Content-Type header, or from Volley's default when absent. On
      // an unsupported charset the stack trace is printed and null is returned.
      String jsonString =
          new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
      Gson gson = new Gson();
      KolDetailResponse recommendKolResponse = gson.fromJson(jsonString, KolDetailResponse.class);
      volleyCallbacks =
          Response.success(recommendKolResponse, HttpHeaderParser.parseCacheHeaders(networkResponse));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return volleyCallbacks;
  }
}
