package app.ui.adapter;

import com.android.volley.NetworkResponse;

/**
 * Receives, on the thread it runs on, a request's raw response and later its parsed end result
 * (see DispatchRunnable and FinishRunnable, which carry them there).
 */
public interface ResponseDispatcher {
    void deliverResponse(NetworkRequest request, NetworkResponse response, boolean fromCache, boolean notifyOnly);

    void finishRequest(ParsedResult result);
}
