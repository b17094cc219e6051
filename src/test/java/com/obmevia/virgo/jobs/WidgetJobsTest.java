/*
 * Covers jobs that depend on the app's own custom views, driving them with synthetic touch events
 * and clicks the way a user would. Three private helpers support this: `touch` dispatches one
 * MotionEvent, `drag` builds a vertical swipe from 22 such events, and `redDots` draws a view onto
 * a Robolectric canvas and counts the red circles it recorded. Data comes from in-process servers
 * such as NimServer and MiPushServer, and the tests idle the main looper or poll with `waitFor`
 * until effects show.
 */
package com.obmevia.virgo.jobs;

import static com.obmevia.virgo.jobs.JobScreens.findFirst;
import static com.obmevia.virgo.jobs.JobScreens.findText;
import static com.obmevia.virgo.jobs.JobScreens.launch;
import static com.obmevia.virgo.jobs.JobScreens.next;
import static com.obmevia.virgo.jobs.JobScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.obmevia.imsdk.widget.EptChatKeyboard;
import com.obmevia.virgo.AppTestBase;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.model.db.user.UserInfo;
import com.obmevia.virgo.model.db.user.UserInfoDao;
import com.obmevia.virgo.ui.activity.im.ChatPrivateActivity;
import com.obmevia.virgo.ui.activity.im.NewChatActivity;
import com.obmevia.virgo.ui.activity.live.LiveListActivity;
import com.obmevia.virgo.ui.activity.pk.PKActDetailActivity;
import com.obmevia.virgo.ui.activity.pk.PKMainActivity;
import com.obmevia.virgo.ui.activity.pk.PkConfirmActivity;
import com.obmevia.virgo.ui.activity.training.AllPlanActivity;
import com.obmevia.virgo.ui.widget.NotificationIconView;
import com.obmevia.virgo.ui.widget.SideIndexBar;
import com.obmevia.virgosdk.third.pulltorefresh.PullToRefreshListView;
import com.obmevia.virgosdk.widget.autoscrollpager.AutoScrollViewPager;
import com.xiaomi.mipush.sdk.MiPushServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ui.adapter.BasePagerAdapter;

/**
 * Jobs that rest on the app's own custom views: index bar, pull to refresh, drop-down, emoji keyboard,
 * carousel, notification bell.
 */
public class WidgetJobsTest extends AppTestBase {

    @Test
    public void newChatIndexBarJumpsToTheTouchedLetter() throws Exception {
        Activity main = launch(logIn("13800000002", "mia12345"));
        // Friends must have loaded before extra contacts are added to the local database.
        ChatJobsTest.waitForFriends(main);
        UserInfoDao dao = new UserInfoDao(main);
        for (char c = 'A'; c <= 'Z'; c++) {
            // One contact per letter: `100 + c` is an int id (for example 'A' gives 165), and `c +
            // "ustin"` makes names like "Austin" through "Zustin".
            dao.add(new UserInfo(100 + c, c + "ustin", null, 1, 3, 0));
        }
        Activity newChat = launch(new Intent(main, NewChatActivity.class));
        RecyclerView list = newChat.findViewById(R.id.new_chat_recycler);
        // With 26 extra contacts, the W row starts off screen and so is not bound.
        assertNull(findText(list, "Wustin"));
        SideIndexBar bar = newChat.findViewById(R.id.index_bar);
        // The bar holds A-Z and #, one equal cell each: the 23rd cell is W.
        float y = bar.getPaddingTop() + (bar.getHeight() - bar.getPaddingTop() - bar.getPaddingBottom()) * 22.5f / 27;
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y);
        // While pressed, the bar shows the touched letter in a dialog view.
        assertEquals("W", ((TextView) newChat.findViewById(R.id.text_dialog)).getText().toString());
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y);
        // Releasing the touch scrolls the list, and idling the looper lets the new rows bind.
        ShadowLooper.idleMainLooper();
        assertNotNull(findText(list, "Wustin"));
    }

    @Test
    public void liveListPullsToRefreshAndToLoadMore() throws Exception {
        Activity main = launch(logIn());
        Activity live = launch(new Intent(main, LiveListActivity.class));
        PullToRefreshListView pull = live.findViewById(R.id.pull_refresh_list);
        float top = pull.getHeight() / 10f;
        // Drags run between 10% and 90% of the list's height, for example 80 to 720 for an 800 px
        // list.
        float bottom = pull.getHeight() * 9 / 10f;
        // Pull down past the header: the list asks the backend again and the header closes on the answer.
        drag(pull, top, bottom);
        assertTrue(pull.isRefreshing());
        waitFor(() -> !pull.isRefreshing());
        // A scroll of 0 means the refresh header has fully closed again.
        assertEquals(0, pull.getScrollY());
        // Pull up at the end: the next page is asked for. The listed room is taller than the list here, so a first
        // drag scrolls the list to its end.
        drag(pull, bottom, top);
        drag(pull, bottom, top);
        assertTrue(pull.isRefreshing());
        waitFor(() -> !pull.isRefreshing());
    }

    @Test
    public void chatKeyboardSendsAnEmoji() throws Exception {
        Activity main = launch(logIn());
        // The peer is chosen by the "user_id" extra.
        Activity chat = launch(new Intent(main, ChatPrivateActivity.class).putExtra("user_id", 2L));
        JobScreens.waitForText(chat, "Mia"); // the peer's title: sending needs the peer
        EptChatKeyboard keyboard = chat.findViewById(R.id.chat_keyboard);
        // The keyboard's first child is its button bar, and that bar's first button opens the
        // emoji panel.
        ViewGroup bar = (ViewGroup) keyboard.getChildAt(0);
        bar.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(keyboard.isShow());
        GridView emojis = findFirst(keyboard, GridView.class);
        // Item 1 is clicked first and item 0 second, so the cursor ends after item 0's emoji.
        emojis.performItemClick(emojis.getChildAt(1), 1, 1);
        emojis.performItemClick(emojis.getChildAt(0), 0, 0);
        // The page's last key deletes the emoji before the cursor.
        int last = emojis.getAdapter().getCount() - 1;
        // Deleting removes item 0's emoji and leaves only item 1's emoji, which must be this code
        // point.
        emojis.performItemClick(emojis.getChildAt(last), last, last);
        String grin = new String(Character.toChars(0x1F601));
        assertEquals(grin, keyboard.getEditTextBox().getText().toString());
        // The key labelled with the platform's "OK" string sends the message.
        findText(keyboard, chat.getString(android.R.string.ok)).performClick();
        waitFor(() -> {
            List<IMMessage> got = NimServer.history("2", SessionTypeEnum.P2P, "1");
            // The newest message in the server's P2P history must carry the emoji.
            return !got.isEmpty() && grin.equals(got.get(got.size() - 1).getContent());
        });
        // The input box is emptied after sending.
        assertEquals("", keyboard.getEditTextBox().getText().toString());
    }

    @Test
    public void randomPkCarouselTurnsByItselfAndLandsOnTheDrawnCourse() throws Exception {
        Activity main = launch(logIn());
        Activity home = launch(new Intent(main, PKMainActivity.class));
        // The start button stays disabled until the home screen has loaded.
        waitFor(() -> home.findViewById(R.id.start_pk_btn).isEnabled());
        home.findViewById(R.id.start_pk_btn).performClick();
        // The dialog's random option is clicked on the most recently shown dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.start_random_pk).performClick();
        ShadowLooper.idleMainLooper();
        // Not joined yet: the activity's page joins it and then starts the random PK at once.
        Activity detail = launch(next(home, PKActDetailActivity.class));
        detail.findViewById(R.id.attend_btn).performClick();
        AutoScrollViewPager carousel = detail.findViewById(R.id.request_view).findViewById(R.id.viewpager);
        Intent confirm = null;
        int turns = 0;
        int page = carousel.getCurrentItem();
        // Up to 1000 rounds of 20 ms of looper time plus 5 ms of real sleep; each page change is
        // counted, and the loop stops once the detail screen starts an activity.
        for (int i = 0; i < 1000 && confirm == null; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
            if (carousel.getCurrentItem() != page) {
                page = carousel.getCurrentItem();
                turns++;
            }
            confirm = shadowOf(detail).getNextStartedActivity();
        }
        // More than one page change shows the carousel turned by itself, not just once to its
        // final page.
        assertTrue(turns > 1);
        assertNotNull(confirm);
        assertEquals(PkConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        Course course = confirm.getParcelableExtra("pk_course");
        // The adapter repeats its pages, so the real count turns the current item back into a
        // category index.
        int categories = ((BasePagerAdapter) carousel.getAdapter()).getRealCount();
        // Category ids start at 1: with 4 categories and current item 9, 9 % 4 = 1, which matches
        // category id 2.
        assertEquals(course.getCategoryId() - 1, carousel.getCurrentItem() % categories);
    }

    @Test
    public void mainBellShowsADotForAnUnreadNotification() throws Exception {
        Activity main = launch(logIn());
        // The alias is set once push registration for the logged-in user finishes, so a
        // notification sent earlier could be missed.
        waitFor(() -> "1".equals(MiPushServer.getAlias()));
        NotificationIconView bell = main.findViewById(R.id.notification_view);
        assertEquals(0, redDots(bell));
        // The FOLLOW payload shared with PushJobsTest is delivered as a pass-through message.
        assertTrue(MiPushServer.passThrough(RuntimeEnvironment.getApplication(), PushJobsTest.FOLLOW));
        waitFor(() -> redDots(bell) > 0);
    }

    private static void drag(View v, float fromY, float toY) {
        float x = v.getWidth() / 2f;
        touch(v, MotionEvent.ACTION_DOWN, x, fromY);
        // Twenty evenly spaced moves between DOWN and UP; for example, from 100 to 900 each step
        // adds 40.
        for (int i = 1; i <= 20; i++) {
            touch(v, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 20);
        }
        touch(v, MotionEvent.ACTION_UP, x, toY);
    }

    /** Red dots the view draws (the canvas records its circles). */
    private static int redDots(View v) {
        // The bitmap is sized to the view, so the view must already be laid out with a non-zero
        // size.
        Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
        v.draw(canvas);
        int red = 0;
        // Robolectric's shadow canvas records drawn circles with their paints, so red dots are
        // counted from that record rather than from pixels.
        for (int i = 0; i < shadowOf(canvas).getCirclePaintHistoryCount(); i++) {
            if (shadowOf(canvas).getDrawnCircle(i).paint.getColor() == Color.RED) {
                red++;
            }
        }
        return red;
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both "now", with no meta state, which is enough for these
        // views.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(event);
        // Obtained events come from a shared pool and are returned to it once dispatched.
        event.recycle();
    }
}
