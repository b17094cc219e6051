/*
 * The class runs both as a JUnit test and as a command-line program. main starts the backend and
 * sets virgo.api before JUnitCore runs the start test, so that order in main matters. The test
 * opens screens through JobScreens. show prints each screen's visible views and renders its decor
 * view to a PNG named after the activity class, so a second screen of the same class overwrites
 * the first file.
 */
package com.obmevia.virgo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmevia.backend.VirgoBackend;
import com.obmevia.grip.GripStandIn;
import com.obmevia.virgo.jobs.JobScreens;
import com.obmevia.virgo.ui.activity.login.PhoneNumberLoginActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command: does the host's part and no more. It starts the backend stand-in, points the app at it
 * (system property virgo.api), boots VirgoApp and the manifest's launcher activity under Robolectric, follows
 * the screens the app opens and prints each one (view tree with texts) and writes a PNG of it to
 * target/screens/. With -Dvirgo.phone=... -Dvirgo.password=... it also logs in on the phone-number login
 * screen and prints the screen the app lands on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The installed grip's name is printed so the run log shows which device the app will see.
        System.out.println("grip stand-in: " + GripStandIn.install().getName());
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = launch(launch);
        show(splash);
        Activity next = show(launch(waitForNext(splash)));
        String phone = System.getProperty("virgo.phone");
        if (phone != null) {
            // The login screen is opened directly rather than through the screen shown above, so
            // the login works whichever screen came next.
            Activity login = launch(new Intent(app, PhoneNumberLoginActivity.class));
            // A missing password property becomes an empty string, so the login is still tried.
            logIn(login, phone, System.getProperty("virgo.password", ""));
            show(launch(waitForNext(login)));
        }
    }

    /** Types the phone number and password into the phone-number login screen and presses its login button. */
    public static void logIn(Activity login, String phone, String password) {
        JobScreens.logIn(login, phone, password);
    }

    public static Activity launch(Intent intent) throws ClassNotFoundException {
        return JobScreens.launch(intent);
    }

    /** Runs the main looper until the activity starts another screen (background work and network go on meanwhile). */
    public static Intent waitForNext(Activity from) throws InterruptedException {
        return JobScreens.next(from);
    }

    static Activity show(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        dump(decor, "");
        File dir = new File("target/screens");
        dir.mkdirs();
        // A view that has not been laid out has zero width or height, and createBitmap rejects
        // zero. Each side is therefore at least one pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(screenshot " + png + ")");
        return activity;
    }

    private static void dump(View v, String indent) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // Only views with text or an id are printed. Any TextView counts, even one with empty
        // text, because the added quotes make the string non-empty. Views that are not printed
        // pass their children on at the same indent, so plain layout wrappers do not deepen the
        // printed tree. For example, a FrameLayout with no id that holds a TextView showing OK
        // prints just the TextView line, at the frame's indent.
        boolean show = !text.isEmpty() || v.getId() != View.NO_ID;
        if (show) {
            String id = "";
            if (v.getId() != View.NO_ID) {
                try {
                    id = " #" + v.getResources().getResourceEntryName(v.getId());
                } catch (RuntimeException e) {
                    id = " #" + Integer.toHexString(v.getId());
                }
            }
            System.out.println(indent + v.getClass().getSimpleName() + id + text);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), show ? indent + "  " : indent);
        }
    }

    public static void main(String[] args) throws Exception {
        // This is set before JUnitCore starts, so the Robolectric run it launches sees the
        // property.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        String api = VirgoBackend.start();
        System.setProperty("virgo.api", api);
        System.out.println("backend stand-in at " + api);
        // Start.start runs under the runner named on the class. Failures are only printed, and the
        // exit code carries the outcome: 0 when everything passed, otherwise 1.
        Result r = JUnitCore.runClasses(Start.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        // The backend is stopped before System.exit, because nothing after that call runs.
        VirgoBackend.stop(api);
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
