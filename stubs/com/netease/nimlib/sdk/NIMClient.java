/*
 * Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), which needs NetEase's servers and
 * Android-only native libraries and so cannot run here. Together with NimServer it is a small
 * working IM kept in memory; only the members the app calls are here.
 */
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.team.TeamService;

public class NIMClient {
    /** Sets the client up; with login info it logs in by itself as that account. */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        NimServer.init(context, info, options);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> service) {
        if (service == AuthService.class) {
            return (T) NimServer.AUTH;
        } else if (service == AuthServiceObserver.class) {
            return (T) NimServer.AUTH_OBSERVER;
        } else if (service == MsgService.class) {
            return (T) NimServer.MSG;
        } else if (service == MsgServiceObserve.class) {
            return (T) NimServer.MSG_OBSERVE;
        } else if (service == TeamService.class) {
            return (T) NimServer.TEAM;
        }
        throw new IllegalArgumentException("no such service: " + service);
    }

    public static StatusCode getStatus() {
        synchronized (NimServer.class) {
            return NimServer.status;
        }
    }

    /** Turns the status bar notifications for received messages on or off. */
    public static void toggleNotification(boolean on) {
        synchronized (NimServer.class) {
            NimServer.notificationOn = on;
        }
    }

    public static void updateStrings(NimStrings strings) {
        synchronized (NimServer.class) {
            NimServer.strings = strings;
        }
    }
}
