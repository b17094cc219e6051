/*
 * Stand-in for Xiaomi account sign-in (com.xiaomi.account.openauth), which is not served and needs a
 * Xiaomi account on the phone and Xiaomi's servers. A plain stand-in: no account can sign in here,
 * so the request always ends as cancelled by the user.
 */
package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;

import java.io.IOException;

/** The outcome of a sign-in request; getResult blocks until the user has answered. */
public class XiaomiOAuthFuture<V> {
    XiaomiOAuthFuture() {
    }

    /** No Xiaomi account can sign in on this machine: the request ends as cancelled. */
    public V getResult() throws OperationCanceledException, IOException, XMAuthericationException {
        throw new OperationCanceledException("no Xiaomi account on this device");
    }
}
