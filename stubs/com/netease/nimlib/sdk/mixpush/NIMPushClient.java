/*
 * Stand-in for NetEase IM's mix-push part (com.netease.nimlib.sdk.mixpush): NetEase's servers are
 * not reachable here, so it only records the push settings and passes Xiaomi push on unchanged.
 */
package com.netease.nimlib.sdk.mixpush;

import android.content.Context;

public class NIMPushClient {
    static String certificateName;
    static String appId;
    static String appKey;

    /** Notes the Xiaomi push certificate the IM would hand its pushes to. */
    public static void registerMiPush(Context context, String certificateName, String appId, String appKey) {
        NIMPushClient.certificateName = certificateName;
        NIMPushClient.appId = appId;
        NIMPushClient.appKey = appKey;
    }
}
