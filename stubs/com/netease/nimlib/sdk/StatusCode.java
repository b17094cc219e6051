/*
 * Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), which needs NetEase's servers and
 * Android-only native libraries and so cannot run here. Together with NimServer it is a small
 * working IM kept in memory; only the members the app calls are here.
 */
package com.netease.nimlib.sdk;

/** Online state of the IM client. */
public enum StatusCode {
    UNLOGIN, NET_BROKEN, CONNECTING, LOGINING, LOGINED, PWD_ERROR;

    /** Not logged in, or the link dropped: a login is needed. */
    public boolean shouldReLogin() {
        return this == UNLOGIN || this == NET_BROKEN;
    }

    /** The server refused the account or token, so the client will not try again by itself. */
    public boolean wontAutoLogin() {
        return this == PWD_ERROR;
    }
}
