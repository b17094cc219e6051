package com.obmevia.virgo.service.apkupgrader;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.cundong.utils.PatchUtils;
import com.obmevia.virgo.R;
import com.obmevia.virgo.net.update.VersionCheckResponse;
import com.obmevia.virgo.ui.activity.MainActivity;
import com.tong.rainstorm.core.RainstormException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.ChannelHelper;
import app.ui.adapter.DownloadNotifier;
import app.ui.adapter.DownloadParams;
import app.ui.adapter.DownloadTask;
import app.ui.adapter.FilePaths;
import app.ui.adapter.FileUtils;
import app.ui.adapter.Md5Util;
import app.ui.adapter.TaskListener;
import app.ui.adapter.TaskManager;

/**
 * Downloads an upgrade, either the full APK or a patch applied to build it, checks its MD5, then
 * turns the notification into an install prompt.
 */
public class UpgradeService extends Service{

    private Intent mainIntent = null;
    private PendingIntent installPendingIntent = null;
    private DownloadNotifier notifier;
    private VersionCheckResponse.UpdateInfo updateInfo;
    private String patchPath;
    private String targetPath;
    private String sourceUrl;
    private String apkPath;
    private String signature;

    private boolean usePatch;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        stopSelf();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without an intent there is no upgrade info to read, so nothing is downloaded.
        if (intent == null) {
            Log.e("upgradeservice", "intent is null");
            return super.onStartCommand(intent, flags, startId);
        }

        updateInfo = (VersionCheckResponse.UpdateInfo) intent.getSerializableExtra("upgradeInfo");

        // A null signature later forces the full-APK download.
        this.signature = ChannelHelper.getSignature(this, getPackageName());
        // Versioned file name. After a successful check, every other file in the APK directory is
        // deleted.
        this.apkPath = FilePaths.getApkDir(this) + "/moveit-" + updateInfo.getLatestVersion() + ".apk";
        this.mainIntent = new Intent(UpgradeService.this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(UpgradeService.this, 0, mainIntent, 0);
        this.notifier = new DownloadNotifier(this, pendingIntent, 1);
        startDownload();
        return Service.START_REDELIVER_INTENT;
    }

    private void startDownload() {
        // The patch route needs both a signature and a patch URL. Otherwise the full APK is
        // downloaded straight to apkPath.
        if (this.signature == null || updateInfo.getPatchPath() == null) {
            targetPath = apkPath;
            sourceUrl = updateInfo.getFullPath();
        } else {
            // Fixed patch name, so each patch download overwrites the last one.
            patchPath = FilePaths.getApkDir(this) + "/moveit.patch";
            targetPath = patchPath;
            usePatch = true;
            sourceUrl = updateInfo.getPatchPath();
        }

        DownloadParams params = new DownloadParams(targetPath, sourceUrl);
        DownloadTask task = new DownloadTask(params, new TaskListener() {

            @Override
            public void onStart() {
                notifier.showDownloadProgress(getResources().getString(R.string.apk_start_download), 0);
            }

            @Override
            public void onProgress(long current, long total, int percentage) {
                notifier.updateDownloadProgress(percentage);
            }

            @Override
            public void onSuccess(Object obj) {
                installApk();
            }

            @Override
            public void onFailed(RainstormException rainstormException) {
                notifier.setTitle(getResources().getString(R.string.apk_download_failed));
                stopSelf();
            }
        });
        TaskManager.getInstance().add(task);
    }

    private void installApk() {
        if (usePatch) {
            // Builds the APK at apkPath from the patch, so the MD5 check below covers both
            // download routes.
            PatchUtils.patch(signature, apkPath, patchPath);
        }

        String md5 = Md5Util.md5(new File(apkPath));
        // The expected hash is lowercased before comparing. A null md5 counts as a failed
        // download.
        if (md5 != null && md5.equals(updateInfo.getFullPathMD5().toLowerCase())) {
            List<String> reserved = new ArrayList<>();
            reserved.add(apkPath);
            // Keeps only the verified APK, which removes the patch file and older versions.
            FileUtils.deleteUnlisted(FilePaths.getApkDir(this), reserved);
            ChannelHelper.saveApkPath(this, apkPath);
            Uri uri = Uri.fromFile(new File(apkPath));

            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setDataAndType(uri, "application/vnd.android.package-archive");
            installPendingIntent = PendingIntent.getActivity(UpgradeService.this, 0, it, 0);

            notifier.setContentIntent(installPendingIntent);
            notifier.notification.defaults = Notification.DEFAULT_SOUND;
            notifier.setTitle(getResources().getString(R.string.apk_download_finished));
            // The service stops on both outcomes. The notification stays up with the result.
            stopSelf();
        } else {
            notifier.setTitle(getResources().getString(R.string.apk_download_failed));
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
