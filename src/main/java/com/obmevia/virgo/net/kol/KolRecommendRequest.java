/*
 * Requests recommended KOLs, passing the isRandom flag and pageSize, and decodes the reply as a
 * KolListResponse. When the reply reports success with a non-empty list, the whole list is saved
 * through KolInfoDao during Volley's parse step, before the listener sees the response. The raw
 * JSON is also written to the debug log.
 */
package com.obmevia.virgo.net.kol;

import android.util.Log;

import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.kol.KolInfo;
import com.obmevia.virgo.model.db.kol.KolInfoDao;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.obmevia.virgo.net.ErrCode;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.List;

import app.ui.adapter.ApiConfig;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;

public class KolRecommendRequest extends BaseWithTokenRequest<KolListResponse> {

  private static final String RELATIVE_URI = "/fitness/kols/recommend";
  private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

  /**
   * @param isRandom         isRandom
   * @param responseListener responseListener
   * @param errorListener    errorListener
   */
  public KolRecommendRequest(boolean isRandom, int pageSize,
                       Response.Listener<KolListResponse> responseListener,
                       Response.ErrorListener errorListener) {
    super(1, mUrl, responseListener, errorListener);
    // The boolean and the int are sent as strings; for example, true becomes "true" and 10 becomes
    // "10".
    mParams.put("isRandom", isRandom + "");
    mParams.put("pageSize", pageSize + "");
  }

  @Override protected Response<KolListResponse> parseNetworkResponse(NetworkResponse networkResponse) {
    super.parseNetworkResponse(networkResponse);

    Response<KolListResponse> volleyCallbacks = null;
    try {
      String jsonString =
              new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));

      // Logs the entire body at debug level under the tag "test".
      Log.d("test", "parseNetworkResponse: "+jsonString);

      Gson gson = new Gson();
      KolListResponse recommendKolResponse = gson.fromJson(jsonString, KolListResponse.class);

      // The save call is made only on success with a list that is non-null and non-empty, so no
      // save call is made for error replies or empty pages.
      if (recommendKolResponse.getErrCode() == ErrCode.OK.Code()){
        List<KolInfo> kolList = recommendKolResponse.getKolList();
        if(kolList != null && !kolList.isEmpty()) {
          new KolInfoDao(VirgoApp.getInstance()).save(kolList);
        }
      }

      volleyCallbacks = Response.success(recommendKolResponse, HttpHeaderParser.parseCacheHeaders(networkResponse));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return volleyCallbacks;
  }
}
