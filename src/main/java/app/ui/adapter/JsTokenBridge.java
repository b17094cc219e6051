/*
 * Lets page script ask for a token refresh and, on success, passes the new token into the page by
 * calling its setToken function. The WebView is held only weakly, and the call into the page runs
 * on the main thread.
 */
package app.ui.adapter;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.login.RefreshTokenRequest;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import java.lang.ref.WeakReference;

import org.apache.log4j.Logger;

public class JsTokenBridge {
    private Logger logger = Logger.getLogger(JsTokenBridge.class);

    private WeakReference<WebView> viewRef;

    private Handler handler;

    public JsTokenBridge(WebView view){
        // Methods called from JavaScript run off the main thread, while the WebView must be used
        // on the main thread, so the reply is posted through this handler.
        handler = new Handler(Looper.getMainLooper());
        viewRef = new WeakReference<WebView>(view);
    }

    @JavascriptInterface
    public void refreshToken(){
        VolleyRequestManager.getInstance().refreshMoveItToken(new RefreshTokenRequest.OnTokenRefreshedListener() {
            @Override
            public void onTokenRefreshSuccess() {
                logger.info("RefreshToken Success");
                if (viewRef != null && viewRef.get() != null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            String url = "javascript:setToken(\"" + UserInfoCache.getInstance().getToken() + "\")";
                            // Read again inside the Runnable, since the WebView may be collected
                            // between posting and running.
                            WebView view = viewRef.get();
                            if (view != null) {
                                view.loadUrl(url);
                            }
                        }
                    });
                }
            }

            @Override
            public void onTokenRefreshFailed() {
                // The page is not told about a failure.
                logger.warn("RefreshToken Failed!");
            }
        });
    }

}
