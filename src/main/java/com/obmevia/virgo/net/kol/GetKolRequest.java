/*
 * Fetches one KOL by id. When the reply reports success, it stores the KolInfo through KolInfoDao
 * before Volley hands the GetKolResponse to responseListener. The class uses raw Request and
 * Listener types, so the listener receives an untyped object that is a GetKolResponse.
 */
package com.obmevia.virgo.net.kol;

import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.kol.KolInfo;
import com.obmevia.virgo.model.db.kol.KolInfoDao;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.ErrCode;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;

public class GetKolRequest extends BaseWithTokenRequest {

  private static final String RELATIVE_URI = "/fitness/kols/getById";
  private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

  /**
   * @param kolId            kolId
   * @param responseListener responseListener
   * @param errorListener    errorListener
   */
  public GetKolRequest(int kolId,
                       Response.Listener responseListener,
                       Response.ErrorListener errorListener) {
    super(1, mUrl, responseListener, errorListener);
    // The int id is sent as its decimal string; for example, 42 becomes "42".
    mParams.put("kolId", kolId + "");
  }

  @Override protected Response parseNetworkResponse(NetworkResponse networkResponse) {
    super.parseNetworkResponse(networkResponse);

    Response<GetKolResponse> volleyCallbacks = null;
    try {
      String jsonString =
              new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
      Gson gson = new Gson();
      GetKolResponse response = gson.fromJson(jsonString, GetKolResponse.class);
      // The save call is made here, during Volley's parse step, so it happens before the listener
      // runs. Error replies and a null data field skip it.
      if (response.getErrCode() == ErrCode.OK.Code()) {
        KolInfo object = response.getData();
        if (object != null) {
          new KolInfoDao(VirgoApp.getInstance()).save(object);
        }
      }

      volleyCallbacks = Response.success(response, HttpHeaderParser.parseCacheHeaders(networkResponse));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return volleyCallbacks;
  }
}
