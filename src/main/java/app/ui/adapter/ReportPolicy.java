package app.ui.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Version of the running app, and whether crashes are reported (release builds only).
 */
public class ReportPolicy {

    /** Crash reports go out from release builds, not from debuggable ones. */
    public static boolean isReportEnabled(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    public static String getVersionName(Context context) {
        return ChannelHelper.getVersionName(context, context.getPackageName());
    }

    /** versionName with versionCode, e.g. "2.3.1 (231)". */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName + " (" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
