/*
 * Holds one response, with its request and flags, so that ResponseDispatcher.deliverResponse can
 * run later on whatever thread this Runnable is posted to.
 */
package app.ui.adapter;

import com.android.volley.NetworkResponse;

final class DispatchRunnable implements Runnable {
    final ResponseDispatcher dispatcher;
    final NetworkRequest request;
    final NetworkResponse response;
    final boolean fromCache;
    final boolean notifyOnly;

    DispatchRunnable(ResponseDispatcher dispatcher,
                     NetworkRequest request,
                     NetworkResponse response,
                     boolean fromCache,
                     boolean notifyOnly) {
        this.dispatcher = dispatcher;

        this.request = request;
        this.response = response;
        this.fromCache = fromCache;
        this.notifyOnly = notifyOnly;
    }

    @Override
    public final void run() {
        dispatcher.deliverResponse(request, response, fromCache, notifyOnly);
    }
}
