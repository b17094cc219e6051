/*
 * Runs the app's background work on Robolectric, one job per test. Each test logs in through the
 * base class, starts the component that owns the job through JobScreens, then polls with
 * JobScreens.waitFor until the job's effect shows up in the database, the download cache, a
 * dialog, a notification, a widget or the log. Singletons such as UserInfoCache, ShadowDialog and
 * ShadowLog carry state from the job to the assertions. logged() and deliverPdu() serve the log
 * and SMS tests. The crash test swaps in its own security manager and restores the previous one in
 * a finally block.
 */
package com.obmevia.virgo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obmevia.virgo.AppTestBase;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.calibration.BandCalibration;
import com.obmevia.virgo.model.db.calibration.BandCalibrationDao;
import com.obmevia.virgo.model.db.record.DayRecordDao;
import com.obmevia.virgo.model.db.record.Record;
import com.obmevia.virgo.model.db.record.RecordDao;
import com.obmevia.virgo.model.db.training.CategoryDao;
import com.obmevia.virgo.net.sourcemanager.NetworkSourceManager;
import com.obmevia.virgo.service.apkupgrader.UpgradeService;
import com.obmevia.virgo.ui.activity.MainActivity;
import com.obmevia.virgo.ui.activity.login.LoginActivity;
import com.obmevia.virgo.ui.activity.login.PhoneNumberRegisterActivity;
import com.obmevia.virgo.ui.activity.setting.SettingsV2Activity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.service.NetworkStateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

import app.ui.adapter.AppHelper;
import app.ui.adapter.CrashHandler;
import app.ui.adapter.DateUtils2;
import app.ui.adapter.FilePaths;

/** The background jobs: start-up housekeeping, syncs, downloads, version check, receivers and the crash handler. */
public class BackgroundJobsTest extends AppTestBase {

    /**
     * Every test reaches the Robolectric Application through this, so DAOs, system services and
     * broadcasts all act on the same application.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Re-login in the same process after a logout from the settings screen reaches the main screen. */
    @Test
    public void logInAgainAfterLogout() throws Exception {
        // Signs in the default user so the settings screen has a session to end.
        logIn();
        Activity settings = JobScreens.launch(new Intent(app(), SettingsV2Activity.class));
        // The logout asks for confirmation in a MaterialDialog, so the positive button of the
        // latest dialog has to be clicked before anything moves on.
        settings.findViewById(R.id.logout).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Expects the confirmed logout to move on to the login screen before the second login
        // starts.
        JobScreens.next(settings, LoginActivity.class);

        // logIn with a phone number and password returns the intent the login started. Its target
        // being the main screen, with the cached user id now 2, shows that the second session
        // replaced the first.
        assertEquals(MainActivity.class.getName(), logIn("13800000002", "mia12345").getComponent().getClassName());
        assertEquals(2, UserInfoCache.getInstance().getUserId());
    }

    /**
     * The main screen's start-up thread drops uploaded records of earlier days and uploads the one a
     * previous run left (made with no grip paired, so without a grip name); the server's day total replaces it.
     */
    @Test
    public void startupUploadsLeftRecordsAndDropsOldOnes() throws Exception {
        // logIn returns the main screen's intent without launching it, so the records can be
        // stored before the start-up thread runs.
        Intent main = logIn();
        // Divided by 1000 because the records hold times in seconds, which is how
        // getRecordsFromTime compares them.
        long today = DateUtils2.getDayStartMillis() / 1000;
        RecordDao records = new RecordDao(app());
        // One hour before today's start, so this record belongs to an earlier day; marked uploaded
        // below, it is the one the start-up drops.
        Record old = new Record(2, today - 3600, 300, 40, "{\"4098\":20}", "EPTABCDEFGHIJKLL");
        old.setIsUploaded(true);
        records.add(old);
        // One minute into today and not uploaded: the record a previous run left behind. Its
        // device code is built from the cached grip MAC, but no grip name is ever set.
        Record left = new Record(2, today + 60, 300, 50, "{\"4098\":25}",
                AppHelper.encodeDeviceCode(UserInfoCache.getInstance().getGripsMac()));
        left.setIsUploaded(false);
        records.add(left);
        // Confirms the case under test: the left record carries no grip name.
        assertNull(left.getGripName());
        // Only the left record falls on or after today's start, which proves the old one is dated
        // to an earlier day.
        assertEquals(1, records.getRecordsFromTime(today).size());

        // Launching runs the start-up thread. The table empties only once the old record is
        // dropped and the left one is uploaded and removed.
        JobScreens.launch(main);
        JobScreens.waitFor(() -> records.getAll().isEmpty());
        // The day total stored from the server's answer starts today, and its 50 matches the left
        // record's value, so the old record was not counted.
        assertEquals(today, new DayRecordDao(app()).getAll().get(0).getDayStartTime());
        assertEquals(50, new DayRecordDao(app()).getAll().get(0).getCalories());
    }

    /** A band calibration the calibration screen could not upload is uploaded when the main screen starts. */
    @Test
    public void mainScreenUploadsAWaitingCalibration() throws Exception {
        // The calibration row must exist before the main screen starts, so the intent is launched
        // only after the add below.
        Intent main = logIn();
        BandCalibration calibration = new BandCalibration();
        calibration.setUid(UserInfoCache.getInstance().getUserId());
        calibration.setType(2);
        calibration.setMinPressure(120);
        calibration.setMaxPressure(860);
        // An upload flag of false is the state the main screen looks for at start.
        calibration.setUpload(false);
        new BandCalibrationDao(app()).add(calibration);

        JobScreens.launch(main);
        // Polls until the row's upload flag turns true. The max pressure check after it shows the
        // stored values were kept through the upload.
        JobScreens.waitFor(() -> new BandCalibrationDao(app()).getCalibration(2).isUpload());
        assertEquals(860, new BandCalibrationDao(app()).getCalibration(2).getMaxPressure());
    }

    /** After login the device backgrounds of every category are downloaded into the cache. */
    @Test
    public void deviceBackgroundsAreDownloaded() throws Exception {
        // No screen is launched: the downloads follow the login itself.
        logIn();
        // Both conditions are needed. An empty URL list would pass the uncached check trivially,
        // so the categories must have loaded first.
        JobScreens.waitFor(() -> !new CategoryDao(app()).getSourceUrlList().isEmpty()
                && NetworkSourceManager.getInstance().getUnCachedDeviceBg().isEmpty());
        // Every category URL must then be on disk.
        for (String url : new CategoryDao(app()).getSourceUrlList()) {
            assertTrue(url, NetworkSourceManager.getInstance().existOnDisk(url));
        }
    }

    /** An older installed version gets the update dialog; "update now" downloads the APK and offers to install it. */
    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        // An installed versionName below the one the server offers makes the version check show
        // its update dialog; the APK name expected below carries 1.7.4.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.7.3";
        Activity main = JobScreens.launch(logIn());
        // The dialog appears asynchronously, so the test waits until the latest dialog is a
        // MaterialDialog that is showing before clicking it.
        JobScreens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        // nextService returns the service intent the click started. Robolectric does not run
        // started services by itself, so the service is built and started here by hand.
        Intent upgrade = JobScreens.nextService(main, UpgradeService.class);
        Robolectric.buildService(UpgradeService.class, upgrade).create().startCommand(0, 1);
        // The download is expected in the app's APK folder, under a name built from the offered
        // version.
        File apk = new File(FilePaths.getApkDir(app()) + "/moveit-1.7.4.apk");
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The wait ends only when notification 1 carries an ACTION_VIEW content intent, the
        // install offer that follows a finished download.
        JobScreens.waitFor(() -> {
            Notification n = shadowOf(nm).getNotification(1);
            return n != null && n.contentIntent != null
                    && Intent.ACTION_VIEW.equals(shadowOf(n.contentIntent).getSavedIntent().getAction());
        });
        assertTrue(apk.isFile());
        Intent install = shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent();
        // The install intent opens the downloaded file with the package-archive MIME type, and its
        // data path is that file's path.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
    }

    /** An SMS with a verification code fills the code field of the register screen. */
    @Test
    public void smsCodeFillsTheRegisterScreen() throws Exception {
        Activity register = JobScreens.launch(new Intent(app(), PhoneNumberRegisterActivity.class).putExtra("type", 1));
        // The platform delivers SMS as raw PDUs under "pdus", so the receiver parses a PDU built
        // by deliverPdu rather than plain text.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {deliverPdu("10690000", "Move It: your code is 482913.")});
        app().sendBroadcast(sms);
        // The wait ends when verify_code holds exactly the six digits taken from the message body.
        JobScreens.waitFor(() -> "482913".equals(((EditText) register.findViewById(R.id.verify_code)).getText().toString()));
    }

    /** WeChat's refresh broadcast makes the app register with the WeChat SDK, which refuses while no signed WeChat app is installed. */
    @Test
    public void weChatRefreshRegistersTheApp() throws Exception {
        // Only the broadcast is sent. Its effect is observed through the SDK's log line, because
        // the registration is refused when the signed app is not installed.
        app().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        JobScreens.waitFor(() -> logged("MicroMsg.SDK.WXApiImplV10", "register app failed for wechat app signature check failed"));
    }

    /** The network service the app starts hands each connectivity broadcast on through its monitor and logs the state. */
    @Test
    public void networkServiceFollowsConnectivity() throws Exception {
        // The app starts this service itself. The test takes its intent and starts it by hand so
        // that it registers for connectivity broadcasts.
        Intent started = JobScreens.nextService(app(), NetworkStateService.class);
        Robolectric.buildService(NetworkStateService.class, started).create().startCommand(0, 1);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the connectivity broadcast below reads as a disconnect.
        shadowOf(cm).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        JobScreens.waitFor(() -> logged("NetworkStateService", "network disconnected"));
    }

    /** An uncaught exception is written to a crash file with the device facts, then the process exits. */
    @Test
    public void crashHandlerWritesTheCrashAndExits() throws Exception {
        // The app installed its CrashHandler singleton as the default handler, so the exception
        // below passes through the app's own code.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertSame(CrashHandler.getInstance(), handler);
        // The previous manager is kept for the finally block. The one-slot array lets the
        // anonymous class record the exit status, with -1 meaning no exit was tried.
        SecurityManager previous = System.getSecurityManager();
        int[] exit = {-1};
        System.setSecurityManager(new SecurityManager() {
            // An empty checkPermission allows every other permission, so only exit is intercepted.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The status is recorded first, then the throw stops System.exit from ending the
                // test JVM.
                exit[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("counter lost the grip"));
        } catch (SecurityException expected) {
            // System.exit, held back so the test JVM lives on
        } finally {
            // Restored even if the handler throws something else, so later tests run under the
            // normal manager.
            System.setSecurityManager(previous);
        }
        // The handler exits with status 1.
        assertEquals(1, exit[0]);
        // crashDir is private, so it is read by reflection to find where the report was written.
        Field dir = CrashHandler.class.getDeclaredField("crashDir");
        dir.setAccessible(true);
        File[] logs = new File((String) dir.get(handler)).listFiles();
        assertNotNull(logs);
        // Exactly one report file is expected for the one exception.
        assertEquals(1, logs.length);
        String report = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        // The report holds the exception's toString and the device facts, of which the MODEL=
        // entry is checked.
        assertTrue(report, report.contains("java.lang.IllegalStateException: counter lost the grip"));
        assertTrue(report, report.contains("MODEL="));
    }

    /**
     * Looks for an exact message match, not a substring, among one tag's ShadowLog entries.
     * Callers poll it through waitFor, since the log line comes from another thread.
     */
    private static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (message.equals(item.msg)) return true;
        }
        return false;
    }

    /** A GSM SMS-DELIVER PDU (no SMSC, UCS-2 text) as a phone's radio hands it over. */
    private static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        // The sender length counts digits, not bytes: 8 for "10690000".
        pdu.write(from.length());
        pdu.write(0x81);
        // Pads an odd digit count with F. Each pair is then written swapped as one hex byte, so
        // "10690000" gives 0x01, 0x96, 0x00, 0x00.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00);
        pdu.write(0x08);
        for (int b : new int[] {0x62, 0x21, 0x41, 0x21, 0x43, 0x65, 0x00}) pdu.write(b);
        // UTF-16BE takes two bytes per character here, so the 29-character message makes 58 bytes.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // The length goes out as a single byte, so a text must stay under 128 characters for it to
        // fit.
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }
}
