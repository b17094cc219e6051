/*
 * Stand-in for NetEase IM's mix-push part (com.netease.nimlib.sdk.mixpush): NetEase's servers are
 * not reachable here, so it only records the push settings and passes Xiaomi push on unchanged.
 */
package com.netease.nimlib.sdk.mixpush;

import com.xiaomi.mipush.sdk.PushMessageReceiver;

/** The IM's Xiaomi push receiver; the app extends it and gets every Xiaomi push callback. */
public class MiPushMessageReceiver extends PushMessageReceiver {
}
