package com.obmevia.virgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obmevia.backend.VirgoBackend;
import com.obmevia.virgo.ui.activity.MainActivity;
import com.obmevia.virgo.ui.activity.login.LoginActivity;
import com.obmevia.virgo.ui.activity.login.PhoneNumberLoginActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private static String api;

    @BeforeClass
    public static void startBackend() throws Exception {
        api = VirgoBackend.start();
        System.setProperty("virgo.api", api);
    }

    @AfterClass
    public static void stopBackend() {
        VirgoBackend.stop(api);
        System.clearProperty("virgo.api");
    }

    @Test
    public void launcherLeadsToLoginAndPhoneLoginToTheMainScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof VirgoApp);
        Activity splash = Start.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertEquals(LoginActivity.class.getName(), Start.waitForNext(splash).getComponent().getClassName());

        Activity login = Start.launch(new Intent(app, PhoneNumberLoginActivity.class));
        Start.logIn(login, "13800000001", "coach123");
        Intent next = Start.waitForNext(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, UserInfoCache.getInstance().getUserId());
        Start.launch(next);
    }
}
