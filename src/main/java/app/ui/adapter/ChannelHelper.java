/*
 * Reads facts about installed packages from the PackageManager and hands a downloaded APK to the
 * system installer. Every lookup catches NameNotFoundException and falls back to "" or null, so
 * callers never see that exception. saveApkPath writes one path into private preferences, and
 * installApk starts the installer activity on a file Uri built from the given path.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * Facts about the installed build (distribution channel, version, installed APK) and the
 * installation of a downloaded upgrade.
 */
public class ChannelHelper {
    /** Manifest meta-data that names the distribution channel. */
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";
    /**
     * Preferences file and key under which saveApkPath stores the path; anything reading it back
     * must use the same pair.
     */
    private static final String PREFS = "apk_upgrade";
    private static final String KEY_APK_PATH = "apk_path";

    /** The channel from the manifest meta-data, or "" when the build names none. */
    public static String getChannel(Context context) {
        try {
            // GET_META_DATA is required: without it info.metaData stays null and the channel would
            // always come back empty.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // get rather than getString, so a channel the manifest holds as a number is still
            // found and turned into text by String.valueOf; a value of 100 comes back as "100".
            Object channel = metaData == null ? null : metaData.get(CHANNEL_KEY);
            return channel == null ? "" : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** versionName of the package, or "" when it is not installed. */
    public static String getVersionName(Context context, String packageName) {
        try {
            String name = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The installed APK of the package, the base an upgrade patch is applied to; null when it
     * cannot be found, which makes the upgrade download the full APK.
     */
    public static String getSignature(Context context, String packageName) {
        try {
            String apk = context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
            // sourceDir must also exist as a regular file, so a missing or stale path gives null
            // instead of a path that fails later.
            return apk != null && new File(apk).isFile() ? apk : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Remembers the verified upgrade APK. */
    public static void saveApkPath(Context context, String apkPath) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // apply() makes the value visible to readers of these preferences at once and writes it to
        // disk in the background.
        prefs.edit().putString(KEY_APK_PATH, apkPath).apply();
    }

    /** Opens the system installer for the APK file. */
    public static void installApk(Context context, String apkFilePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkFilePath)), "application/vnd.android.package-archive");
        // NEW_TASK is needed because the context may be an Application or Service, which cannot
        // start an activity without it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
