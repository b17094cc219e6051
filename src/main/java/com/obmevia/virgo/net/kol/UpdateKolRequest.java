/*
 * Sends edits to a KOL's name, bio and banner and decodes the reply as an UpdateKolResponse. kolId
 * is always sent, while each text field is added only when non-empty, so a caller can change one
 * field without sending the others. The decoded reply goes to responseListener unchanged.
 */
package com.obmevia.virgo.net.kol;

import android.text.TextUtils;

import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;

public class UpdateKolRequest extends BaseWithTokenRequest<UpdateKolResponse> {

  private static final String RELATIVE_URI = "/fitness/kols/update";
  private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

  /**
   *
   * @param kolId kolId
   * @param name name
   * @param bio bio
   * @param banner banner
   * @param responseListener responseListener
   * @param errorListener errorListener
   */
  public UpdateKolRequest(int kolId, String name, String bio, String banner,
                          Response.Listener<UpdateKolResponse> responseListener,
                          Response.ErrorListener errorListener) {
    super(1, mUrl, responseListener, errorListener);
    // Unlike the text fields, kolId is added unconditionally, so 0 is sent as "0".
    mParams.put("kolId", kolId + "");
    // TextUtils.isEmpty skips both null and "". For example, name "A" with a null bio and banner
    // sends only kolId and name.
    if (!TextUtils.isEmpty(name))
      mParams.put("name", name);
    if (!TextUtils.isEmpty(bio))
      mParams.put("bio", bio);
    if (!TextUtils.isEmpty(banner))
      mParams.put("banner", banner);
  }


  @Override protected Response<UpdateKolResponse> parseNetworkResponse(NetworkResponse networkResponse) {
    super.parseNetworkResponse(networkResponse);

    Response<UpdateKolResponse> volleyCallbacks = null;
    try {
      String jsonString =
          new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
      Gson gson = new Gson();
      // UpdateKolResponse adds no fields, so only the BaseResponse fields are read.
      UpdateKolResponse updateKolResponse = gson.fromJson(jsonString, UpdateKolResponse.class);
      volleyCallbacks =
          Response.success(updateKolResponse, HttpHeaderParser.parseCacheHeaders(networkResponse));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return volleyCallbacks;
  }
}
