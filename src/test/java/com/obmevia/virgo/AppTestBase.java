/*
 * Each test class gets its own backend for its whole lifetime, and every test first waits for
 * earlier downloads to end. The login helpers only delegate to JobScreens, so subclasses log in
 * through the same screens the app shows.
 */
package com.obmevia.virgo;

import android.content.Intent;

import com.obmevia.backend.VirgoBackend;
import com.obmevia.virgo.jobs.JobScreens;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the tests that run the app's screens against the backend stand-in: one backend per test class,
 * the app pointed at it through the virgo.api setting, and a login through the app's own login screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * This is the address VirgoBackend.start returns. It is kept because stopping that backend
     * needs the same value.
     */
    protected static String api;

    @BeforeClass
    public static void startBackend() throws Exception {
        api = VirgoBackend.start();
        // It is set in the class setup so that it exists before any test in the class builds a
        // screen.
        System.setProperty("virgo.api", api);
    }

    @AfterClass
    public static void stopBackend() {
        VirgoBackend.stop(api);
        // Clearing it means a later class that does not extend this base cannot pick up the
        // address of a stopped backend.
        System.clearProperty("virgo.api");
    }

    /** The task scheduler drops a download whose url is still in flight: each test starts after the last test's downloads end. */
    @Before
    public void waitForDownloads() throws Exception {
        JobScreens.waitForDownloads();
    }

    /** Logs in on the phone-number login screen as a seed user and returns the screen the app opens next. */
    protected static Intent logIn(String phone, String password) throws Exception {
        return JobScreens.logIn(phone, password);
    }

    /** Logs in as the first seed user (uid 1, "Coach Lin"). */
    protected static Intent logIn() throws Exception {
        return JobScreens.logIn();
    }
}
