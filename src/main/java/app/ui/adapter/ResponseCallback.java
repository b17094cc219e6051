/*
 * Callbacks a request dispatcher calls on error, on a final response, and on an intermediate
 * response that comes with a Runnable to run.
 */
package app.ui.adapter;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.Response;

public interface ResponseCallback {
    void onError(Request<?> request, VolleyError error);

    void onResponse(Request<?> request, Response<?> response);

    void onIntermediate(Request<?> request, Response<?> response, Runnable runnable);
}
