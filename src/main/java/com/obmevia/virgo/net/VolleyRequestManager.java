/*
 * Keeps one app-wide Volley queue and gates every request that needs a login token behind a shared
 * token-refresh state. addRequest sends plain requests straight to the queue and sends token
 * requests through dealRequest. dealRequest either queues a request at once or parks it in
 * mPendingRequests and starts a RefreshTokenRequest. When the refresh reports back,
 * onTokenRefreshSuccess re-queues the parked requests, and onTokenRefreshFailed fails each one on
 * the main thread. mStateLock guards the refresh state and the parked set, and
 * doRefreshTokenRequest relies on its callers already holding that lock.
 */
package com.obmevia.virgo.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.net.login.RefreshTokenRequest;
import com.obmevia.virgo.net.login.RefreshTokenResponse;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class VolleyRequestManager implements RefreshTokenRequest.OnTokenRefreshedListener{
    RequestQueue requestQueue;



    /**
     * Wall-clock milliseconds at which the last refresh was sent, or 0 if none has been sent yet.
     * dealRequest uses it to spot a refresh that has been running for more than 3 s.
     */
    private long mLastTokenRefreshTime = 0;



    public long getLastTokenRefreshTime() {
        return mLastTokenRefreshTime;
    }

    public void setLastTokenRefreshTime(long mLastTokenRefreshTime) {
        this.mLastTokenRefreshTime = mLastTokenRefreshTime;
    }

    @Override
    public void onTokenRefreshSuccess() {
        Log.e("VolleyRequestManager","onTokenRefreshSuccess");
        // Uses the same lock as dealRequest, so no request can be parked between draining the set
        // and marking the refresh complete.
        synchronized (mStateLock) {
            mTokenRefreshState = TokenRefreshState.REFRESH_COMPLETE;

            for (BaseRequest pr : mPendingRequests) {
                // Writes the freshly cached token into the map returned by getParams under
                // "token". Requests whose getParams returns null are re-queued without this
                // update.
                Map<String, String> param = pr.getParams();
                if (param != null) {
                    Log.e("VolleyRequestManager","set params");
                    //使用新的token值替换旧token
                    param.put("token", UserInfoCache.getInstance().getToken());
                }
                Log.e("VolleyRequestManager","add pending requests");
                requestQueue.add(pr);
            }
            // Emptied after re-queueing, so a later refresh does not send these requests a second
            // time.
            mPendingRequests.clear();
        }
    }

    @Override
    public void onTokenRefreshFailed() {
        Log.e("VolleyRequestManager","onTokenRefreshFailed");
        synchronized (mStateLock) {
            // Marked complete even on failure, so the next token request asks needRefreshToken
            // again and can start a new refresh.
            mTokenRefreshState = TokenRefreshState.REFRESH_COMPLETE;
            // The refresh answers on a network thread; error listeners run on the main thread.
            for (final BaseRequest pr : mPendingRequests) {
                // Posts one task per parked request. The loop variable is final so each Runnable
                // delivers the error to its own request.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        pr.deliverError(new VolleyError("token refresh failed"));
                    }
                });
            }
            mPendingRequests.clear();
        }
    }

    /**
     * Requests parked while a refresh is running. Being a HashSet, the same request added twice is
     * held once, and re-queue order follows hash iteration, not arrival.
     */
    private final Set<BaseRequest<?>> mPendingRequests = new HashSet<BaseRequest<?>>();
    enum TokenRefreshState {
        REFRESH_COMPLETE,
        REFRESHING,
    }

    /**
     * Builds the queue from the application instance, so it is not tied to any single screen.
     */
    private VolleyRequestManager() {
        requestQueue = Volley.newRequestQueue(VirgoApp.getInstance());
    }

    public static VolleyRequestManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder's field is created when the class is first used, which happens on the first
     * getInstance call. JVM class initialization makes that creation happen only once.
     */
    static class SingletonHolder {
        private static VolleyRequestManager instance = new VolleyRequestManager();

        private SingletonHolder() {
        }

    }

    public static void addRequest(BaseRequest request) {
        // Only BaseWithTokenRequest subclasses pass through the refresh gate. Every other request
        // goes to the queue with no token check.
        if (request instanceof BaseWithTokenRequest) {
            getInstance().dealRequest(request);
        } else {
            getInstance().requestQueue.add(request);
        }
    }

    public static void cancelAll(){
        // Parked requests are dropped without any error being delivered. The filter then returns
        // true for every request, so all queued requests are cancelled.
        getInstance().mPendingRequests.clear();
        getInstance().requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }


    private final Object mStateLock = new Object();

    /**
     * Starts as REFRESH_COMPLETE, so the first token request is decided by needRefreshToken alone.
     */
    private TokenRefreshState mTokenRefreshState = TokenRefreshState.REFRESH_COMPLETE;

    /**
     * 此处处理需要token的接口请求
     * 如果已经发起tokan刷新请求，则将此次请求加入列表，待刷新请求结束后再执行
     * @param request 当前需要统一刷新token的请求
     */
     public void dealRequest( BaseRequest request) {
         Log.e("VolleyRequestManager", "dealRequest" );
        synchronized (mStateLock) {
            if(mTokenRefreshState == TokenRefreshState.REFRESHING){
                // Example: a refresh sent at t=10000 and a request arriving at t=13500 gives 3500
                // > 3000, so a new refresh is sent and the time is reset. While the time is still
                // 0, a request is only parked.
                if(mLastTokenRefreshTime != 0 && System.currentTimeMillis() - mLastTokenRefreshTime > 3000 ){
                    Log.e("VolleyRequestManager","11111");
                    doRefreshTokenRequest(null);
                }
                mPendingRequests.add(request);
            }else {
                // Not refreshing: an expiring token parks this request behind a new refresh, and a
                // valid token queues it directly.
                if (needRefreshToken()) {
                    Log.e("VolleyRequestManager","2222");
                    doRefreshTokenRequest(null);
                    mPendingRequests.add(request);
                } else {
                    requestQueue.add(request);
                }
            }
        }
    }

    private boolean needRefreshToken() {
        // Example: expiration 12000 ms away gives 12000 > 10000, so no refresh is needed. At 10000
        // ms or less, including a token already past expiry, a refresh is needed.
        if(UserInfoCache.getInstance().getTokenExpiration() - System.currentTimeMillis() > 10000){
            return false;
        }
        Log.e("needRefreshToken"  , "" + (UserInfoCache.getInstance().getTokenExpiration() - System.currentTimeMillis()));
        return true;
    }

    /**
     * 刷新Token
     */
    public void refreshMoveItToken() {
        refreshMoveItToken(null);
    }

    /**
     * 刷新Token
     * @param listener token刷新成功或失败时回调
     */
    public void refreshMoveItToken(RefreshTokenRequest.OnTokenRefreshedListener listener) {
        Log.e("VolleyRequestManager","refreshMoveItToken-000  " + mTokenRefreshState.ordinal());
        synchronized (mStateLock) {
            Log.e("VolleyRequestManager","refreshMoveItToken-111  " + mTokenRefreshState.ordinal());
            // While a refresh is running, the call does nothing, and the given listener is not
            // attached to the running refresh.
            if (mTokenRefreshState != TokenRefreshState.REFRESHING) {
                Log.e("VolleyRequestManager","refreshMoveItToken-222  " + mTokenRefreshState.ordinal());
                doRefreshTokenRequest(listener);
            }
        }
    }

    private void doRefreshTokenRequest(RefreshTokenRequest.OnTokenRefreshedListener listener) {
        Log.e("VolleyRequestManager", "doRefreshTokenRequest" );
        // State and time are set before the request is queued, so token requests arriving
        // meanwhile are parked.
        mTokenRefreshState = TokenRefreshState.REFRESHING;
        mLastTokenRefreshTime = System.currentTimeMillis();
        // Both Volley listeners are empty. The outcome reaches this manager through the
        // OnTokenRefreshedListener passed as the last argument.
        BaseRequest request = new RefreshTokenRequest(UserInfoCache.getInstance().getLoginType(), new Response.Listener<RefreshTokenResponse>() {
            @Override
            public void onResponse(RefreshTokenResponse response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, this);
        // An extra listener is added only when one is given. dealRequest always passes null.
        if(listener != null){
            ((RefreshTokenRequest) request).addTokenRefreshListener(listener);
        }
        getInstance().requestQueue.add(request);
    }


}
