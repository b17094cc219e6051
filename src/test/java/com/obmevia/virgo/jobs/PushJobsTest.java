package com.obmevia.virgo.jobs;

import static com.obmevia.virgo.jobs.JobScreens.launch;
import static com.obmevia.virgo.jobs.JobScreens.mainAfterLogin;
import static com.obmevia.virgo.jobs.JobScreens.waitFor;
import static com.obmevia.virgo.jobs.JobScreens.waitForPart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.obmevia.virgo.AppTestBase;
import com.obmevia.virgo.ui.activity.MainActivity;
import com.obmevia.virgo.ui.activity.notification.NotificationInfoActivity;
import com.obmevia.virgo.ui.activity.setting.ProfileActivity;
import com.xiaomi.mipush.sdk.MiPushServer;

import org.junit.Test;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The notification and push jobs: Xiaomi push handed to the app's receiver by the push stand-in. */
public class PushJobsTest extends AppTestBase {

    /** A "new follower" push as the push service sends it: Mia (uid 2) follows the user. */
    static final String FOLLOW = "{\"id\":105,\"title\":\"New follower\",\"detail\":\"Mia follows you\","
            + "\"data\":{\"uid\":\"2\"},\"date\":1700000000,\"notifyId\":7,\"noNoticeBar\":false,\"msgId\":42}";

    @Test
    public void pushShowsANotificationAndAClickOpensTheProfileBehindIt() throws Exception {
        Activity main = mainAfterLogin();
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> "1".equals(MiPushServer.getAlias()));

        // N1/N4: a pass-through message is stored; the notification center lists it.
        assertTrue(MiPushServer.passThrough(app, FOLLOW));
        ShadowLooper.idleMainLooper();
        waitForPart(launch(new Intent(main, NotificationInfoActivity.class)), "Mia follows you");

        // N2: a clicked notification opens the main screen with the follower's profile on top.
        assertTrue(MiPushServer.notificationClicked(app, FOLLOW));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent profile = shadowOf(app).getNextStartedActivity();
        if (MainActivity.class.getName().equals(profile.getComponent().getClassName())) {
            profile = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(2L, profile.getLongExtra("uid", 0));
    }
}
