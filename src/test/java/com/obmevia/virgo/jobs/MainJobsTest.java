/*
 * Exercises the main screen and the web pages it opens, mostly signed in as the coach account.
 * Tests that need data first write it, as stored personal bests or a paired grip, and only then
 * launch the main screen, so its first load picks that data up. Navigation is checked through
 * click, which presses a view and asserts the class of the activity it started. Web pages are
 * checked through the WebView shadow's last loaded URL and the JavaScript interface registered on
 * it.
 */
package com.obmevia.virgo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.obmevia.virgo.AppTestBase;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.common.PersonalBest;
import com.obmevia.virgo.model.db.common.PersonalBestDao;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.device.AddGripRequest;
import com.obmevia.virgo.ui.activity.MainActivity;
import com.obmevia.virgo.ui.activity.event.EventListActivity;
import com.obmevia.virgo.ui.activity.social.FeedMainActivity;
import com.obmevia.virgo.ui.activity.gymroom.GYMMainActivity;
import com.obmevia.virgo.ui.activity.pk.PKMainActivity;
import com.obmevia.virgo.ui.activity.training.MyPlansActivity;
import com.obmevia.virgo.ui.activity.setting.WebActivity;
import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.adapter.ApiConfig;
import app.ui.adapter.JsTokenBridge;

/** The main screen and the web pages, as the coach (uid 1) sees them. */
public class MainJobsTest extends AppTestBase {

    /**
     * Presses a view and returns the intent that press started; JobScreens.next checks that intent
     * against the expected class.
     */
    private static Intent click(Activity from, int id, Class<? extends Activity> expected) throws Exception {
        from.findViewById(id).performClick();
        return JobScreens.next(from, expected);
    }

    /** A guide covers the main screen first; the drawer shows the user, the header the friends' calorie strip, and each tile opens its area. */
    @Test
    public void mainScreenTilesAndFriendStrip() throws Exception {
        Activity main = JobScreens.mainAfterLogin();
        ((ViewPager) main.findViewById(R.id.guide_viewpager)).setCurrentItem(3, false);
        JobScreens.find(main, main.getString(R.string.guide_done)).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.guide_view).getVisibility());
        assertEquals("Coach Lin", ((TextView) main.findViewById(R.id.user_nick)).getText().toString());
        ViewGroup friends = (ViewGroup) main.findViewById(R.id.friend_gl);
        // The friend strip fills only after a backend answer, so it is awaited.
        JobScreens.waitFor(() -> friends.getChildCount() > 0);
        // The main screen stays in place after each click, so the tiles can be pressed one after
        // another from it.
        click(main, R.id.quickstart_entry, GYMMainActivity.class);
        click(main, R.id.pk_entry, PKMainActivity.class);
        click(main, R.id.train_entry, MyPlansActivity.class);
        click(main, R.id.social_entry, FeedMainActivity.class);
    }

    /** Stored personal bests light the best icon; it opens the share card with each best, and sharing without WeChat says so. */
    @Test
    public void sharePersonalBest() throws Exception {
        // The bests are written after login, so the user id is set, and before the main screen is
        // launched, so its first check finds them.
        Intent next = logIn();
        PersonalBestDao bests = new PersonalBestDao(RuntimeEnvironment.getApplication());
        // The time is stored as whole seconds since the epoch, in an int.
        int now = (int) (System.currentTimeMillis() / 1000);
        // The device kind is stored as its DeviceType ordinal. The values 42 and 300 are what the
        // share card must list.
        bests.add(new PersonalBest(DeviceType.PUSH_UP.ordinal(), 42, UserInfoCache.getInstance().getUserId(), now));
        bests.add(new PersonalBest(DeviceType.JUMP_ROPE.ordinal(), 300, UserInfoCache.getInstance().getUserId(), now));
        Activity main = JobScreens.launch(next);
        assertEquals(View.VISIBLE, main.findViewById(R.id.best_icon).getVisibility());
        main.findViewById(R.id.best_icon).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // laidOut gives the dialog's list a layout so its rows exist before texts collects them.
        assertTrue(JobScreens.texts(JobScreens.laidOut(share.findViewById(R.id.recycler_view))).containsAll(Arrays.asList("42", "300")));
        share.findViewById(R.id.wx_share).performClick();
        // With no WeChat app installed, sharing shows the same install prompt as the login screen.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_install_weixin), ShadowToast.getTextOfLatestToast());
    }

    /** The statistics dashboard shows the user's level from the backend. */
    @Test
    public void personalStatsShowLevel() throws Exception {
        logIn();
        ActivityController<AppCompatActivity> stats = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity host = stats.get();
        // The app theme is applied to the bare host before statsPage adds the stats views to it.
        host.setTheme(R.style.AppTheme);
        JobScreens.statsPage(stats);
        TextView level = (TextView) host.findViewById(R.id.level);
        // The level arrives from the backend after the page opens, so the text is awaited.
        JobScreens.waitFor(() -> "LV 3".equals(level.getText().toString()));
    }

    /** The drawer shows the paired grip; a name wider than ten columns (six CJK characters) ends in "...". */
    @Test
    public void drawerShowsAWideGripName() throws Exception {
        Intent next = logIn("13800000003", "leo12345");
        boolean[] added = {false};
        // The grip is paired through the app's own request before the main screen exists, so the
        // drawer loads it on start.
        VolleyRequestManager.addRequest(new AddGripRequest("C0:FF:EE:00:00:03", "客厅的握力器", r -> added[0] = true, e -> { }));
        JobScreens.waitFor(() -> added[0]);
        Activity main = JobScreens.launch(next);
        TextView grip = (TextView) main.findViewById(R.id.menu_grip_manager_name);
        JobScreens.waitFor(() -> grip.getText().toString().endsWith("(客厅的握力器...)"));
    }

    /** The drawer's shop opens the web page; the page's token bridge refreshes the session token and hands it to the page. */
    @Test
    public void shopPageGetsFreshToken() throws Exception {
        Activity main = JobScreens.mainAfterLogin();
        Intent shop = click(main, R.id.shop, WebActivity.class);
        Activity web = JobScreens.launch(shop);
        WebView page = (WebView) web.findViewById(R.id.webView);
        String url = shadowOf(page).getLastLoadedUrl();
        // Either shop URL is accepted.
        assertTrue(url.equals(ApiConfig.shopUrl) || url.equals(ApiConfig.shopUrlEn));

        String oldToken = UserInfoCache.getInstance().getToken();
        ((JsTokenBridge) shadowOf(page).getJavascriptInterface("eventJsBridge")).refreshToken();
        // The refreshed token reaches the page as a javascript: URL, so waiting on that prefix
        // shows the refresh answer arrived.
        JobScreens.waitFor(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:setToken("));
        String token = UserInfoCache.getInstance().getToken();
        // The cache holds a token different from the old one, and the URL quotes exactly that
        // token. Together these show the page received the new token.
        assertNotEquals(oldToken, token);
        assertEquals("javascript:setToken(\"" + token + "\")", shadowOf(page).getLastLoadedUrl());
    }

    /** The drawer's events list shows the backend's events; an event opens its web page. */
    @Test
    public void eventListOpensEventPage() throws Exception {
        Activity main = JobScreens.mainAfterLogin();
        Activity events = JobScreens.launch(click(main, R.id.event, EventListActivity.class));
        RecyclerView list = (RecyclerView) events.findViewById(R.id.event_recycler_list);
        // laidOut makes the list create its rows, and the wait ends once row 0 exists, that is,
        // once the events have loaded.
        JobScreens.waitFor(() -> JobScreens.laidOut(list).findViewHolderForAdapterPosition(0) != null);
        // the seed event began a day ago and ends in 30 days
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("MM/dd ");
        String time = ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.event_item_time_extent)).getText().toString();
        long now = System.currentTimeMillis();
        // 86400000 ms is one day and 2592000000 ms is 30 days (30 × 86400000). So the row must
        // contain yesterday's date and, after " - ", the date 30 days ahead.
        assertTrue(time, time.contains(day.format(now - 86400000L)) && time.contains(" - " + day.format(now + 2592000000L)));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent page = JobScreens.next(events, WebActivity.class);
        // The event page's URL is the api base followed by the page for event 1.
        assertEquals(api + "/event_1.html", page.getStringExtra("url_key"));
    }
}
