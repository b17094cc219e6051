/*
 * Shared helpers that the job tests use to drive screens under Robolectric. They start activities
 * through controllers, run the main looper until a condition holds, and catch the next started
 * activity or service. They also find visible texts in view trees, log in as seed users, and fake
 * camera frames, pictures and device settings. Most waits go through runUntil, which idles the
 * main looper and then sleeps, so answers from other threads get posted. runWithClock and idle
 * instead move the Robolectric clock, for screens that work on timers. The text finders skip views
 * that are not visible and also skip EditTexts, so only what a user would read counts.
 */
package com.obmevia.virgo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.login.PhoneNumberLoginActivity;
import com.obmevia.virgo.ui.fragment.PersonalStatsFragment;
import app.ui.adapter.TaskManager;
import app.ui.adapter.TaskScheduler;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Starting screens, waiting on them, finding their texts and logging in, for the job tests. */
public final class JobScreens {
    private JobScreens() {
    }

    /** Starts the activity the intent names the way the system does (resumed, with window focus) and runs the main looper once. */
    public static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component, so the intent must name one explicitly. An
        // implicit intent fails here with a NullPointerException from getComponent().
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, post-create, resume and visible.
        // Window focus is given afterwards, as it is on a device.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        return controller;
    }

    public static Activity launch(Intent intent) throws ClassNotFoundException {
        return start(intent).get();
    }

    public static <T extends Activity> T launch(Class<T> cls) throws ClassNotFoundException {
        return cls.cast(launch(new Intent(RuntimeEnvironment.getApplication(), cls)));
    }

    /** Runs the main looper until the condition holds (network answers arrive meanwhile), ~15 s at most; says whether it holds. */
    public static boolean runUntil(BooleanSupplier condition) throws InterruptedException {
        // 300 rounds, each with a 50 ms sleep, give about 15 s of wall time. idleMainLooper() with
        // no argument runs only the tasks already due and never moves the clock.
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            // The condition is checked after idling, so even a condition that is already true runs
            // the looper once.
            if (condition.getAsBoolean()) return true;
            // The real sleep gives other threads, such as network clients, time to post their
            // answers to the looper.
            Thread.sleep(50);
        }
        return false;
    }

    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        if (!runUntil(condition)) throw new AssertionError("timed out waiting for " + what);
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor("the condition", condition);
    }

    /** Waits until no download is queued or running in the app's task scheduler (tagged by its url; a batch's time tag ends with its test's looper). */
    public static void waitForDownloads() throws Exception {
        // Reaches the scheduler's private tag set through reflection. This is the live set, so
        // every poll sees the downloads as they are at that moment.
        Field manager = TaskManager.class.getDeclaredField("manager"), tags = TaskScheduler.class.getDeclaredField("tags");
        manager.setAccessible(true);
        tags.setAccessible(true);
        Set<?> inFlight = (Set<?>) tags.get(manager.get(TaskManager.getInstance()));
        waitFor("the downloads in flight", () -> {
            synchronized (inFlight) {
                // Only tags that contain "://" count as downloads; any other tag in the set is
                // ignored.
                return inFlight.stream().noneMatch(tag -> String.valueOf(tag).contains("://"));
            }
        });
    }

    /** Runs the main looper and the clock, half a second a step (for screens that poll on a timer), until the condition holds, ~30 s of clock at most; says whether it holds. */
    public static boolean runWithClock(BooleanSupplier condition) throws InterruptedException {
        // At most 60 steps of 500 ms of clock, which is 30 s. The condition is tested before each
        // step, so one that is already true advances no time.
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            idle(500);
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /** Runs the main looper while the robolectric clock advances by the given time. */
    public static void idle(long millis) {
        // Moves the clock in 250 ms slices so timers due in between fire in order. The total
        // rounds up to a multiple of 250: for example, 600 runs 0, 250 and 500, which is 750 ms.
        for (long t = 0; t < millis; t += 250) ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until the activity starts another screen. */
    public static Intent next(Activity from) throws InterruptedException {
        // peek leaves the intent queued and get then removes it, so the next call waits for a
        // later screen.
        if (!runUntil(() -> shadowOf(from).peekNextStartedActivity() != null)) {
            throw new AssertionError(from.getClass().getSimpleName() + " opened no other screen");
        }
        return shadowOf(from).getNextStartedActivity();
    }

    /** Runs the main looper until the activity starts another screen and checks which one it is. */
    public static Intent next(Activity from, Class<? extends Activity> expected) throws InterruptedException {
        Intent next = next(from);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The next screen of this kind that the activity starts (screens started before it are passed over). */
    public static Intent nextOf(Activity from, Class<? extends Activity> kind) throws InterruptedException {
        // A one-element array lets the lambda store the intent it finds.
        Intent[] found = {null};
        waitFor(kind.getSimpleName(), () -> {
            // Takes the started intents in order and drops those of other kinds, stopping at the
            // first match. Any intents dropped here are gone for later calls.
            for (Intent next; found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (kind.getName().equals(next.getComponent().getClassName())) found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The next service of this kind that the app has started (services started before it are passed over). */
    public static Intent nextService(Context from, Class<? extends Service> kind) {
        // Does not wait: only services already started are examined, and intents without a
        // component are skipped. The context must be a ContextWrapper, or the cast throws.
        for (Intent started; (started = shadowOf((ContextWrapper) from).getNextStartedService()) != null; ) {
            if (started.getComponent() != null && kind.getName().equals(started.getComponent().getClassName())) return started;
        }
        throw new AssertionError(kind.getSimpleName() + " was not started");
    }

    public static void waitForToast(String text) throws InterruptedException {
        // The result of runUntil is ignored; on a time-out, the assertEquals then reports the
        // latest toast text.
        runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    public static void waitForToast(int text) throws InterruptedException {
        waitForToast(RuntimeEnvironment.getApplication().getString(text));
    }

    /** Types the phone number and password into the phone-number login screen and presses its login button. */
    public static void logIn(Activity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.phone_number)).setText(phone);
        ((EditText) login.findViewById(R.id.pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Logs in on the phone-number login screen as a seed user and returns the screen the app opens next. */
    public static Intent logIn(String phone, String password) throws Exception {
        // A fresh login screen is launched each time, so calling this again switches the current
        // user.
        Activity login = launch(new Intent(RuntimeEnvironment.getApplication(), PhoneNumberLoginActivity.class));
        logIn(login, phone, password);
        // Returns the intent of the screen the login opens, without launching it.
        return next(login);
    }

    /** Logs in as the first seed user (uid 1, "Coach Lin"). */
    public static Intent logIn() throws Exception {
        return logIn("13800000001", "coach123");
    }

    /** Logs in and opens the main screen, which logs in to the IM. */
    public static Activity mainAfterLogin(String phone, String password) throws Exception {
        Activity main = launch(logIn(phone, password));
        // The IM status is polled because the IM login finishes asynchronously, after the main
        // screen has opened.
        waitFor("the IM login", () -> NIMClient.getStatus() == StatusCode.LOGINED);
        return main;
    }

    public static Activity mainAfterLogin() throws Exception {
        return mainAfterLogin("13800000001", "coach123");
    }

    /** Every visible text under the view (not typed ones). */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A view that is not visible hides its whole subtree, so nothing under it is collected.
        if (v.getVisibility() != View.VISIBLE) return out;
        // EditTexts are left out, so typed input never passes for a shown label.
        if (v instanceof TextView && !(v instanceof EditText)) out.add(String.valueOf(((TextView) v).getText()));
        // The loop condition also serves as the ViewGroup check, so a leaf view runs no rounds.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    public static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    private static TextView find(View v, Predicate<String> match) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // Searches depth first, and the first match wins, in child order.
        if (v instanceof TextView && !(v instanceof EditText) && match.test(String.valueOf(((TextView) v).getText()))) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), match);
            if (t != null) return t;
        }
        return null;
    }

    /** The visible view showing exactly this text (not a typed one), or null. */
    public static TextView findText(View root, String text) {
        return find(root, text::equals);
    }

    /** The visible view of the activity showing exactly this text. */
    public static TextView find(Activity a, String text) {
        TextView v = findText(a.getWindow().getDecorView(), text);
        // Fails with the text as the message when no visible view shows it.
        assertNotNull(text, v);
        return v;
    }

    /** Runs the main looper until the activity shows exactly the text; on time-out, fails with the texts it shows. */
    public static TextView waitForText(Activity a, String text) throws InterruptedException {
        // An exact match, so waiting for "Leo" does not accept "Leo Z".
        return waitForMatch(a, "\"" + text + "\"", s -> s.equals(text));
    }

    /** Runs the main looper until the activity shows a text holding the part; on time-out, fails with the texts it shows. */
    public static TextView waitForPart(Activity a, String part) throws InterruptedException {
        return waitForMatch(a, "\"" + part + "\" in a text", s -> s.contains(part));
    }

    private static TextView waitForMatch(Activity a, String what, Predicate<String> match) throws InterruptedException {
        View root = a.getWindow().getDecorView();
        // The root is taken once, but find walks the whole tree on every poll, so views added
        // later are still searched.
        if (!runUntil(() -> find(root, match) != null)) {
            throw new AssertionError(a.getClass().getSimpleName() + " never showed " + what + ": " + texts(root));
        }
        // Searched again after the wait, because runUntil only reports whether a match was found.
        return find(root, match);
    }

    /** The first view of this kind under the view (the view itself included), depth first, or null. */
    public static <T extends View> T findFirst(View v, Class<T> cls) {
        // The view itself is tested first, so a view of the requested kind returns itself.
        if (cls.isInstance(v)) return cls.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = findFirst(((ViewGroup) v).getChildAt(i), cls);
            if (found != null) return found;
        }
        return null;
    }

    /** Clicks the button of the list row that shows the text. */
    public static void clickInRow(Activity a, String text, int buttonId) {
        // Climbs the parents of the found text until one of them contains the button, so the
        // button nearest the text is clicked. If no ancestor has the button, getParent eventually
        // returns a non-View and the cast throws.
        View row = find(a, text);
        while (row.findViewById(buttonId) == null) row = (View) row.getParent();
        row.findViewById(buttonId).performClick();
    }

    /**
     * Shows the statistics page (nothing in the app hosts it) in the host, or brings it back to the front there;
     * it then shows the pending notices. Its score sound plays for half a second.
     */
    public static void statsPage(ActivityController<? extends FragmentActivity> host) {
        // Every media source reports a 500 ms duration, so the sound ends after half a second of
        // clock.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // The first call adds the page to the host. Later calls pause and resume the host, so the
        // page's resume work runs again.
        if (host.get().getSupportFragmentManager().getFragments().isEmpty()) {
            host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PersonalStatsFragment()).commitNow();
        } else {
            host.pause().resume();
        }
    }

    /** Shows the statistics page in the host (see statsPage) and waits for its dialog with this tag. */
    public static android.app.DialogFragment statsDialog(ActivityController<? extends FragmentActivity> host, String tag) throws InterruptedException {
        statsPage(host);
        // The dialog is a framework DialogFragment, so it is looked up in the framework fragment
        // manager, not the support one.
        waitFor(tag, () -> host.get().getFragmentManager().findFragmentByTag(tag) != null);
        return (android.app.DialogFragment) host.get().getFragmentManager().findFragmentByTag(tag);
    }

    /** A small picture (8x8 PNG) at the file, as a camera, the gallery or a crop leaves one. */
    public static File picture(File file) throws IOException {
        // Parent folders are created first, so a path into a folder that does not yet exist also
        // works.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A new ARGB_8888 bitmap starts fully transparent, so the file holds a blank 8x8
            // picture.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The scanner's camera shows a QR code of the text: the preview's surface comes up, then the camera
     * delivers a frame (landscape, NV21) with the code's picture in its middle.
     */
    public static void showQrCode(Activity scanner, String text) throws Exception {
        // The preview SurfaceView is taken as the first child of the capture_preview container.
        SurfaceView preview = (SurfaceView) ((ViewGroup) scanner.findViewById(R.id.capture_preview)).getChildAt(0);
        SurfaceHolder holder = preview.getHolder();
        // Robolectric never creates surfaces, so surfaceCreated is called on every registered
        // callback, as happens when the preview comes up.
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(holder);
        // getDeclaredField looks only at the scanner's own class, so the field named camera must
        // be declared there.
        Field field = scanner.getClass().getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scanner);
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 160, 160);
        // An NV21 frame is a full-size luma plane followed by a half-size interleaved chroma
        // plane, so it takes width*height*3/2 bytes. For example, 640x480 gives 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Only the luma plane is filled with white. The chroma bytes stay zero, and only the luma
        // plane carries the code.
        Arrays.fill(frame, 0, size.width * size.height, (byte) 0xFF);
        // The code is centred in the frame: for a 160x160 code in a 640x480 frame, it starts at
        // (240, 160).
        int left = (size.width - code.getWidth()) / 2, top = (size.height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            // Each dark module becomes luma 0 at row top+y and column left+x.
            for (int x = 0; x < code.getWidth(); x++) if (code.get(x, y)) frame[(top + y) * size.width + left + x] = 0;
        }
        // Hands the frame to the preview callback that the scanner registered, as a single camera
        // frame.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** The device has OpenGL ES 2.0, which GPUImage asks for. */
    public static void openGlEs2() {
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
    }

    /** The row of a RecyclerView that holds the given view. */
    public static View rowOf(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        // Climbs until the parent is the RecyclerView. A view that is not inside any list climbs
        // past the top, and the cast fails there.
        return v;
    }

    /** Lays the list out on a 1080x1920 screen, so that its rows exist. */
    public static <T extends View> T laidOut(T list) {
        // EXACTLY specs force the size whatever the layout params say. A RecyclerView creates and
        // binds rows only after it has been laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    public static View row(RecyclerView list, int position) {
        // A position that does not fit within the 1920 px has no holder, so reading itemView then
        // throws a NullPointerException.
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** A content provider that holds nothing; a test's provider answers only the calls its screen makes. */
    public abstract static class EmptyProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every call returns null or zero, so a subclass overrides only the calls its screen
            // makes.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
