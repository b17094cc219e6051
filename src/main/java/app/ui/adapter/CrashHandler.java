/*
 * Installs itself as the process-wide uncaught-exception handler. On a crash it closes the
 * database, shows a toast, gathers package and Build details, writes a report to a timestamped
 * file under a .crash directory, optionally sends the report to the analytics service, and kills
 * the process. init must run with a context before any crash, because the handling path uses the
 * stored context and the previously installed handler. deviceInfo is filled during each crash and
 * keeps its entries across calls.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.DatabaseHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = CrashHandler.class.getSimpleName();

    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Created eagerly when the class loads. The constructor reads the application singleton, so
     * that instance must already exist by then.
     */
    private static CrashHandler INSTANCE = new CrashHandler();

    private Context context;

    private Map<String, String> deviceInfo = new HashMap();

    private String crashDir = null;

    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    private CrashHandler() {
        crashDir = (FilePaths.getRootDir(VirgoApp.getInstance()) + File.separator + ".crash/");
    }

    /**
     * Keeps the handler installed before this one so a null throwable can still be passed on, then
     * registers this instance.
     */
    public void init(Context ctx) {
        this.context = ctx;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable, and the saved handler then runs
        // if there is one. Every other case, including a null throwable with no saved handler,
        // takes the else branch: it waits 3 s so the toast can be seen, notifies the analytics
        // agent and ends the process.
        if ((!handleException(ex)) && (this.defaultHandler != null)) {
            this.defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                Thread.sleep(3000L);
            } catch (InterruptedException e) {
                Log.e(TAG, "error : ", e);
            }

            MobclickAgent.onKillProcess(this.context);
            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }

        // Closes the shared database before the reporting steps and the process kill.
        DatabaseHelper.getInstance().close();

        // The toast runs on a new thread with its own Looper, since the crashing thread may have
        // no message loop to show it. Looper.loop keeps that thread alive until the process ends.
        new Thread() {
            public void run() {
                Looper.prepare();
                Toast
                        .makeText(context,
                                R.string.crash_tip, Toast.LENGTH_LONG)
                        .show();
                Looper.loop();
            }
        }
                .start();
        collectDeviceInfo(this.context);

        String crashInfo = buildCrashReport(ex);

        Log.e(TAG, crashInfo);

        saveCrashLog(crashInfo);
        // Only the upload depends on ReportPolicy; the local file is written in either case.
        if (ReportPolicy.isReportEnabled(this.context)) {
            UMGameAgent.reportError(this.context, crashInfo);
        }
        return true;
    }

    public void collectDeviceInfo(Context ctx)
    {
        try
        {
            // A null versionName is recorded as the text "null"; a missing package is only logged.
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" :
                        pi.versionName;
                String versionCode = "" + pi.versionCode;
                this.deviceInfo.put("versionName", versionName);
                this.deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "an error occured when collect package info", e);
        }

        // Copies every declared field of Build into deviceInfo by reflection. A field that is null
        // or can't be read throws inside the loop and is only logged, so it is skipped and
        // collection continues.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields)
            try {
                field.setAccessible(true);
                this.deviceInfo.put(field.getName(), field.get(null).toString());

                Log.d(TAG, field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                Log.e(TAG, "an error occured when collect crash info", e);
            }
    }

    /**
     * Writes one key=value line per deviceInfo entry in HashMap order, then the throwable's stack
     * trace, then that of each cause in turn.
     */
    private String buildCrashReport(Throwable ex)
    {
        StringBuffer sb = new StringBuffer();
        for (Map.Entry entry : this.deviceInfo.entrySet()) {
            sb.append((String) entry.getKey() + "=" + (String) entry.getValue() + "\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        for (Throwable cause = ex.getCause(); cause != null; cause = cause
                .getCause()) {
            cause.printStackTrace(printWriter);
        }
        printWriter.close();
        sb.append(writer.toString());
        return sb.toString();
    }

    /**
     * Writes the report as crash-<date>-<millis>.log, creating the directory if needed. Returns
     * that name, or null if writing failed.
     */
    private String saveCrashLog(String crashInfo)
    {
        String fileName = null;
        try
        {
            long timestamp = System.currentTimeMillis();
            String time = this.dateFormat.format(new Date());
            fileName = "crash-" + time + "-" + timestamp + ".log";
            if (this.crashDir != null) {
                File file = new File(this.crashDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(this.crashDir +
                        fileName);
                fos.write(crashInfo.getBytes());
                fos.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "an error occured while writing file...", e);
            fileName = null;
        }
        return fileName;
    }
}
