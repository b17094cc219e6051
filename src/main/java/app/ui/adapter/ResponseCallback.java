package app.ui.adapter;

import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * Volley callbacks; onIntermediate receives a Runnable together with the response.
 */
public interface ResponseCallback {
    void onError(Request<?> request, VolleyError error);

    void onResponse(Request<?> request, VolleyCallbacks<?> response);

    void onIntermediate(Request<?> request, VolleyCallbacks<?> response, Runnable runnable);
}
