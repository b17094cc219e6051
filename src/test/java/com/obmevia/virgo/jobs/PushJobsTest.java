/*
 * Tests the push path. MiPushServer hands pass-through messages and notification clicks to the
 * app, and the tests check the stored notice list and the Intents the clicks start. Each test logs
 * in and waits for the push alias before sending anything. The WEB payload holds a %s that is
 * filled with the test base's api address, so the page URL points at the test backend. Clicking a
 * notification may first start the main screen, so the clicked helper skips past it to reach the
 * target Intent.
 */
package com.obmevia.virgo.jobs;

import static com.obmevia.virgo.jobs.JobScreens.launch;
import static com.obmevia.virgo.jobs.JobScreens.mainAfterLogin;
import static com.obmevia.virgo.jobs.JobScreens.next;
import static com.obmevia.virgo.jobs.JobScreens.rowOf;
import static com.obmevia.virgo.jobs.JobScreens.waitFor;
import static com.obmevia.virgo.jobs.JobScreens.waitForPart;
import static com.obmevia.virgo.jobs.JobScreens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.obmevia.virgo.AppTestBase;
import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.MainActivity;
import com.obmevia.virgo.ui.activity.notification.NotificationInfoActivity;
import com.obmevia.virgo.ui.activity.setting.ProfileActivity;
import com.obmevia.virgo.ui.activity.setting.WebActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.xiaomi.mipush.sdk.MiPushServer;

import org.junit.Test;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The notification and push jobs: Xiaomi push handed to the app's receiver by the push stand-in. */
public class PushJobsTest extends AppTestBase {

    /** A "new follower" push as the push service sends it: Mia (uid 2) follows the user. */
    static final String FOLLOW = "{\"id\":105,\"title\":\"New follower\",\"detail\":\"Mia follows you\","
            + "\"data\":{\"uid\":\"2\"},\"date\":1700000000,\"notifyId\":7,\"noNoticeBar\":false,\"msgId\":42}";

    /** A "jump to web" push: a page with its parameters. */
    static final String WEB = "{\"id\":122,\"title\":\"Spring sale\",\"detail\":\"Grips at half price\","
            + "\"data\":{\"url\":\"%s/sale.html\",\"urlParam\":{\"from\":\"push\"}},\"date\":1700000000,\"notifyId\":8,\"noNoticeBar\":false,\"msgId\":43}";

    /** Clicks the push's notification; returns the screen it opens (on top of the main screen, if that opens too). */
    private static Intent clicked(Application app, String push) throws InterruptedException {
        // notificationClicked returns whether the message was delivered, and a false result fails
        // the test here.
        assertTrue(MiPushServer.notificationClicked(app, push));
        // This only waits for an Intent to exist. peekNextStartedActivity leaves it queued.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        // getNextStartedActivity removes each Intent it returns. If the first one is MainActivity,
        // the second call takes the screen opened on top of it; otherwise the first Intent is the
        // target.
        return MainActivity.class.getName().equals(opened.getComponent().getClassName()) ? shadowOf(app).getNextStartedActivity() : opened;
    }

    @Test
    public void pushShowsANotificationAndAClickOpensTheProfileBehindIt() throws Exception {
        Activity main = mainAfterLogin();
        Application app = RuntimeEnvironment.getApplication();
        // Messages are sent only after the app has set its alias to "1".
        waitFor(() -> "1".equals(MiPushServer.getAlias()));

        // A pass-through message is stored; the bell opens the notification center, which lists it.
        assertTrue(MiPushServer.passThrough(app, FOLLOW));
        // Idling the main looper runs any work the receiver posted, so the message is stored
        // before the bell is clicked.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.notification_view).performClick();
        Activity center = launch(next(main, NotificationInfoActivity.class));
        waitForPart(center, "Mia follows you");
        // A message that comes while the center is open is listed at once.
        assertTrue(MiPushServer.passThrough(app, "{\"id\":105,\"title\":\"New follower\",\"detail\":\"Leo follows you\","
                + "\"data\":{\"uid\":\"3\"},\"date\":1700000100,\"notifyId\":9,\"noNoticeBar\":false,\"msgId\":44}"));
        // The second message reaches a center that is already open, and the test checks that it is
        // listed without relaunching.
        waitForPart(center, "Leo follows you");

        // A clicked notification opens the main screen with the follower's profile on top.
        Intent profile = clicked(app, FOLLOW);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The uid arrives as the string "2" in the push data and comes out as the long extra 2.
        assertEquals(2L, profile.getLongExtra("uid", 0));

        // A clicked "jump to web" notification opens its page, posting its parameters and the token.
        Intent page = clicked(app, String.format(WEB, api));
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(api + "/sale.html", page.getStringExtra("url_key"));
        // post_param joins the urlParam entries as key=value pairs with & and appends the session
        // token last.
        assertEquals("from=push&token=" + UserInfoCache.getInstance().getToken(), page.getStringExtra("post_param"));
    }

    /** A "jump to web" notice whose page parameters hold a number opens its page from the notification centre. */
    @Test
    public void webNoticeWithANumberParameterOpensItsPage() throws Exception {
        mainAfterLogin();
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> "1".equals(MiPushServer.getAlias()));
        // The replace adds a numeric page to urlParam. The expected "page=2" shows the number kept
        // as written, after "from".
        assertTrue(MiPushServer.passThrough(app, String.format(WEB, api).replace("{\"from\":\"push\"}", "{\"from\":\"push\",\"page\":2}")));
        ShadowLooper.idleMainLooper();
        Activity centre = launch(new Intent(app, NotificationInfoActivity.class));
        // rowOf turns the matched title text into its list row so the click reaches the row's
        // handler.
        rowOf(waitForText(centre, "Grips at half price")).performClick();
        Intent page = next(centre, WebActivity.class);
        assertEquals("from=push&page=2&token=" + UserInfoCache.getInstance().getToken(), page.getStringExtra("post_param"));
    }
}
