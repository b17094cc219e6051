/*
 * Stand-in for Xiaomi push (com.xiaomi.mipush.sdk), which is not served and needs Xiaomi's push
 * service on the phone. A plain stand-in: registration, alias and pause state are kept in memory,
 * and MiPushServer hands push messages and command results to the app's receiver the way the
 * system would.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    /** Registers the app for push; the receiver gets the "register" result with the registration id. */
    public static void registerPush(Context context, String appId, String appKey) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            MiPushServer.command(context, "register", null, 70000001L, "app id or app key missing");
            return;
        }
        String regId;
        synchronized (MiPushServer.class) {
            if (MiPushServer.regId == null || !appId.equals(MiPushServer.appId)) {
                // The registration id is a random UUID with its dashes removed, made on the phone
                // and kept until unregisterPush or a new app id, whereas Xiaomi's SDK receives the
                // id from Xiaomi's servers.
                MiPushServer.regId = UUID.randomUUID().toString().replace("-", "");
            }
            MiPushServer.appId = appId;
            MiPushServer.appKey = appKey;
            regId = MiPushServer.regId;
        }
        MiPushServer.command(context, "register", Collections.singletonList(regId), 0L, null);
    }

    /** Pushes sent to the alias reach this device from now on. */
    public static void setAlias(Context context, String alias, String category) {
        synchronized (MiPushServer.class) {
            if (MiPushServer.regId == null) {
                MiPushServer.command(context, "set-alias", Collections.singletonList(alias), 70000002L, "not registered");
                return;
            }
            MiPushServer.alias = alias;
        }
        MiPushServer.command(context, "set-alias", Collections.singletonList(alias), 0L, null);
    }

    public static void resumePush(Context context, String category) {
        synchronized (MiPushServer.class) {
            MiPushServer.paused = false;
        }
    }

    /** No push is handed to the app until resumePush. */
    public static void pausePush(Context context, String category) {
        synchronized (MiPushServer.class) {
            MiPushServer.paused = true;
        }
    }

    public static void unregisterPush(Context context) {
        synchronized (MiPushServer.class) {
            MiPushServer.regId = null;
            MiPushServer.alias = null;
        }
    }
}
