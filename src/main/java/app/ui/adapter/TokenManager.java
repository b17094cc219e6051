/*
 * Keeps one shared instance, created through its holder class, whose refreshToken sends a request
 * for a new Qiniu upload token; QiniuUploader calls it when an upload is rejected for its token.
 */
package app.ui.adapter;

import android.util.Log;

import com.android.volley.VolleyError;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.login.QiniuTokenRequest;
import com.obmevia.virgo.net.login.QiniuTokenResponse;
import com.android.volley.Response;

/**
 * 用来管理上传令牌
 **/
public class TokenManager {
    public static TokenManager getInstance() {
        return TokenManagerHolder.instance;
    }

    private TokenManager() {
    }

    static class TokenManagerHolder {
        public static TokenManager instance = new TokenManager();
    }

    /**
     * Synchronized so that threads enqueue one at a time; calls are not merged, so each one still
     * sends its own request.
     */
    public synchronized void refreshToken() {
        requestToken();
    }

    private void requestToken() {
        Log.e("TokenManager", "refreshQiniuToken");
        VolleyRequestManager.addRequest(new QiniuTokenRequest(new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleResponse((QiniuTokenResponse) o);
            }

            public void handleResponse(QiniuTokenResponse response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
    }


}
