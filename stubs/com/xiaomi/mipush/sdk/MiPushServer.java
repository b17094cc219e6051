/*
 * Stand-in for Xiaomi push (com.xiaomi.mipush.sdk), which is not served and needs Xiaomi's push
 * service on the phone. A plain stand-in: registration, alias and pause state are kept in memory,
 * and MiPushServer hands push messages and command results to the app's receiver the way the
 * system would.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.io.Serializable;
import java.util.List;

/**
 * The push service's side, for tests: it hands a pass-through message or a notification to the
 * app's push receivers (those declared in the manifest that extend PushMessageReceiver), on the
 * main thread, as the system does; only while the app is registered and push is not paused.
 */
public class MiPushServer {
    static String appId;
    static String appKey;
    static String regId;
    static String alias;
    static boolean paused;

    /** The registration id of the current registration, or null. */
    public static synchronized String getRegId() {
        return regId;
    }

    public static synchronized String getAlias() {
        return alias;
    }

    public static boolean passThrough(Context context, String content) {
        return push(context, PushMessageReceiver.KIND_PASS_THROUGH, new MiPushMessage(content, true));
    }

    public static boolean notificationArrived(Context context, String content) {
        return push(context, PushMessageReceiver.KIND_ARRIVED, new MiPushMessage(content, false));
    }

    public static boolean notificationClicked(Context context, String content) {
        return push(context, PushMessageReceiver.KIND_CLICKED, new MiPushMessage(content, false));
    }

    private static boolean push(Context context, String kind, MiPushMessage message) {
        synchronized (MiPushServer.class) {
            if (regId == null || paused) {
                return false;
            }
        }
        return deliver(context, kind, message);
    }

    static boolean command(Context context, String command, List<String> arguments, long resultCode, String reason) {
        return deliver(context, PushMessageReceiver.KIND_COMMAND, new MiPushCommandMessage(command, arguments, resultCode, reason));
    }

    private static boolean deliver(Context context, String kind, Serializable payload) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final Intent intent = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE");
        intent.setPackage(app.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_KIND, kind);
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, payload);
        ActivityInfo[] receivers;
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS);
            receivers = info.receivers;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        boolean delivered = false;
        for (ActivityInfo receiver : receivers == null ? new ActivityInfo[0] : receivers) {
            final Class<?> type;
            try {
                type = Class.forName(receiver.name, false, app.getClassLoader());
            } catch (ClassNotFoundException e) {
                continue;
            }
            if (!PushMessageReceiver.class.isAssignableFrom(type)) {
                continue;
            }
            delivered = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((PushMessageReceiver) type.newInstance()).onReceive(app, new Intent(intent));
                    } catch (InstantiationException e) {
                        throw new IllegalStateException(e);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
        }
        return delivered;
    }
}
