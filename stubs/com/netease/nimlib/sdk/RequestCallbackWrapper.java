/*
 * Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), which needs NetEase's servers and
 * Android-only native libraries and so cannot run here. Together with NimServer it is a small
 * working IM kept in memory; only the members the app calls are here.
 */
package com.netease.nimlib.sdk;

/** Folds the three outcomes into one onResult(code, result, exception); code 200 is success. */
public abstract class RequestCallbackWrapper<T> implements RequestCallback<T> {
    public RequestCallbackWrapper() {
    }

    public abstract void onResult(int code, T result, Throwable exception);

    @Override
    public void onSuccess(T param) {
        onResult(200, param, null);
    }

    @Override
    public void onFailed(int code) {
        onResult(code, null, null);
    }

    @Override
    public void onException(Throwable exception) {
        onResult(1000, null, exception);
    }
}
