/*
 * Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), which needs NetEase's servers and
 * Android-only native libraries and so cannot run here. Together with NimServer it is a small
 * working IM kept in memory; only the members the app calls are here.
 */
package com.netease.nimlib.sdk;

import android.app.Activity;

public class StatusBarNotificationConfig {
    /** Activity a tapped notification opens, with the messages in NimIntent.EXTRA_NOTIFY_CONTENT. */
    public Class<? extends Activity> notificationEntrance;
    public int notificationSmallIconId;
    public int ledARGB;
    public int ledOnMs;
    public int ledOffMs;
    public String notificationSound;
    /** Several sessions share one notification when true. */
    public boolean notificationFolded;
}
