/*
 * Stand-in for Xiaomi account sign-in (com.xiaomi.account.openauth), which is not served and needs a
 * Xiaomi account on the phone and Xiaomi's servers. A plain stand-in: no account can sign in here,
 * so the request always ends as cancelled by the user.
 */
package com.xiaomi.account.openauth;

import android.app.Activity;

/** Builds a sign-in request for the app id, redirect url and scopes, then starts it. */
public class XiaomiOAuthorize {
    private long appId;
    private String redirectUrl;
    private int[] scope;
    private boolean keepCookies;
    private boolean noMiui;
    private boolean skipConfirm;

    public XiaomiOAuthorize setAppId(long appId) {
        this.appId = appId;
        return this;
    }

    public XiaomiOAuthorize setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
        return this;
    }

    public XiaomiOAuthorize setScope(int[] scope) {
        this.scope = scope;
        return this;
    }

    public XiaomiOAuthorize setKeepCookies(boolean keepCookies) {
        this.keepCookies = keepCookies;
        return this;
    }

    public XiaomiOAuthorize setNoMiui(boolean noMiui) {
        this.noMiui = noMiui;
        return this;
    }

    public XiaomiOAuthorize setSkipConfirm(boolean skipConfirm) {
        this.skipConfirm = skipConfirm;
        return this;
    }

    /**
     * The activity and every setter's value are ignored; Xiaomi's SDK opens its sign-in with them,
     * while this future never yields a code.
     */
    public XiaomiOAuthFuture<XiaomiOAuthResults> startGetOAuthCode(Activity activity) {
        return new XiaomiOAuthFuture<XiaomiOAuthResults>();
    }
}
