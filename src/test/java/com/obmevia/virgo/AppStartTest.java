/*
 * Drives a cold start from end to end. The launcher intent opens a first screen, which must hand
 * over to the login screen. A phone login as the first seed user must then reach the main screen
 * with user id 1 cached.
 */
package com.obmevia.virgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obmevia.virgo.ui.activity.MainActivity;
import com.obmevia.virgo.ui.activity.login.LoginActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends AppTestBase {

    @Test
    public void launcherLeadsToLoginAndPhoneLoginToTheMainScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof VirgoApp);
        Activity splash = Start.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertEquals(LoginActivity.class.getName(), Start.waitForNext(splash).getComponent().getClassName());

        Intent next = logIn();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, UserInfoCache.getInstance().getUserId());
        // Launching the main screen last makes a failure while it is being created fail the test
        // too.
        Start.launch(next);
    }
}
