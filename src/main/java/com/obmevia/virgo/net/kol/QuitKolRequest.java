package com.obmevia.virgo.net.kol;

import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.BaseWithTokenRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import app.ui.adapter.ApiConfig;
import common.RawResponse;
import common.ResponseUtils;
import app.ui.adapter.VolleyCallbacks;

/**
 * Leaves a kol. Only base fields are read, so the reply parses straight into BaseResponse.
 */
public class QuitKolRequest extends BaseWithTokenRequest<BaseResponse> {

  private static final String RELATIVE_URI = "/fitness/kols/quit";
  private static final String mUrl = ApiConfig.innerApiUrl + RELATIVE_URI;

  /**
   * @param kolId            kolId
   * @param responseListener responseListener
   * @param errorListener    errorListener
   */
  public QuitKolRequest(long kolId,
                       VolleyCallbacks.ResponseListener<BaseResponse> responseListener,
                       VolleyCallbacks.ErrorListener errorListener) {
    super(1, mUrl, responseListener, errorListener);
    // kolId is a long here, unlike the int used by the other kol requests. Either way it is sent
    // as its decimal string.
    mParams.put("kolId", kolId + "");
  }

  @Override protected VolleyCallbacks<BaseResponse> parseNetworkResponse(RawResponse networkResponse) {
    super.parseNetworkResponse(networkResponse);

    VolleyCallbacks<BaseResponse> volleyCallbacks = null;
    try {
      String jsonString =
              new String(networkResponse.data, ResponseUtils.parseCharset(networkResponse.headers));
      Gson gson = new Gson();
      BaseResponse quitKolResponse = gson.fromJson(jsonString, BaseResponse.class);
      volleyCallbacks = VolleyCallbacks.success(quitKolResponse, ResponseUtils.parseCacheEntry(networkResponse));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    // Left null when the header charset is unsupported.
    return volleyCallbacks;
  }
}
