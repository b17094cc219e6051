package com.obmevia.virgo.net.kol;

import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import common.RawResponse;
import common.ResponseUtils;
import app.ui.adapter.VolleyCallbacks;

/**
 * Joins the kol with the given id. The reply is only parsed; nothing is saved locally.
 */
public class JoinKolRequest extends BaseWithTokenRequest<JoinKolResponse> {

  private static final String RELATIVE_URI = "/fitness/kols/join";
  private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

  /**
   * @param kolId            kolId
   * @param responseListener responseListener
   * @param errorListener    errorListener
   */
  public JoinKolRequest(int kolId,
                       VolleyCallbacks.ResponseListener<JoinKolResponse> responseListener,
                       VolleyCallbacks.ErrorListener errorListener) {
    super(1, mUrl, responseListener, errorListener);
    // The id is sent as its decimal string. For example, 7 becomes "7".
    mParams.put("kolId", kolId + "");
  }

  @Override protected VolleyCallbacks<JoinKolResponse> parseNetworkResponse(RawResponse networkResponse) {
    super.parseNetworkResponse(networkResponse);

    VolleyCallbacks<JoinKolResponse> volleyCallBacks = null;
    try {
      String jsonString =
              new String(networkResponse.data, ResponseUtils.parseCharset(networkResponse.headers));

      Gson gson = new Gson();
      JoinKolResponse response = gson.fromJson(jsonString, JoinKolResponse.class);
      volleyCallBacks =
          VolleyCallbacks.success(response, ResponseUtils.parseCacheEntry(networkResponse));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    // Left null when the header charset is unsupported, since the catch never sets it.
    return volleyCallBacks;
  }
}
