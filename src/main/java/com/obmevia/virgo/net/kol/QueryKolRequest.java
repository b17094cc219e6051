/*
 * Looks up KOLs by a kolIds string and decodes the reply as a KolListResponse. When the reply
 * reports success and carries a non-empty list, the list is saved through KolInfoDao inside
 * Volley's parse step, before responseListener receives the response.
 */
package com.obmevia.virgo.net.kol;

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

public class QueryKolRequest extends BaseWithTokenRequest<KolListResponse> {

  private static final String RELATIVE_URI = "/fitness/kols/query";
  private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

  /**
   * @param kolIds         kolIds
   * @param responseListener responseListener
   * @param errorListener    errorListener
   */
  public QueryKolRequest(String kolIds,
      Response.Listener<KolListResponse> responseListener,
      Response.ErrorListener errorListener) {
    super(1, mUrl, responseListener, errorListener);
    // kolIds is passed exactly as given. Its format is not checked or built here, so the caller
    // must supply it in the form the server expects.
    mParams.put("kolIds", kolIds);
  }

  @Override protected Response<KolListResponse> parseNetworkResponse(NetworkResponse networkResponse) {
    super.parseNetworkResponse(networkResponse);

    Response<KolListResponse> volleyCallbacks = null;
    try {
      String jsonString =
          new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
      Gson gson = new Gson();
      KolListResponse response = gson.fromJson(jsonString, KolListResponse.class);
      // Error replies, a missing data key or an empty list all skip the save call; the response is
      // still delivered.
      if (response.getErrCode() == ErrCode.OK.Code()){
        List<KolInfo> kolList = response.getKolList();
        if(kolList != null && !kolList.isEmpty()) {
          new KolInfoDao(VirgoApp.getInstance()).save(kolList);
        }
      }
      volleyCallbacks = Response.success(response, HttpHeaderParser.parseCacheHeaders(networkResponse));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return volleyCallbacks;
  }
}
