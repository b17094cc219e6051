/*
 * Drives the medal and target-level screens end to end under Robolectric. Each test signs in
 * through AppTestBase and often uploads a workout record first, so the server has medals or
 * progress to report. It then launches screens with the JobScreens helpers and polls the main
 * looper until the expected text or dialog shows. UserInfoCache is shared by every test in the
 * process, so tests that depend on its new-medal or chosen-medal values set them before acting.
 * Screens opened by a click are never started by Robolectric: the test takes the next started
 * Intent from the shadow and launches it itself.
 */
package com.obmevia.virgo.jobs;

import static com.obmevia.virgo.jobs.JobScreens.findText;
import static com.obmevia.virgo.jobs.JobScreens.launch;
import static com.obmevia.virgo.jobs.JobScreens.rowOf;
import static com.obmevia.virgo.jobs.JobScreens.waitFor;
import static com.obmevia.virgo.jobs.JobScreens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevia.virgo.AppTestBase;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.record.Record;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.record.UploadRecordRequest;
import com.obmevia.virgo.ui.activity.level.LevelDelDetailActivity;
import com.obmevia.virgo.ui.activity.level.SelectTargetLevelActivity;
import com.obmevia.virgo.ui.activity.medal.MedalListActivity;
import com.obmevia.virgo.ui.activity.medal.MedalSelectActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import app.ui.adapter.MedalUnlockedDialog;
import app.ui.adapter.RecordHelper;

/** Medals and training levels, run against the backend stand-in. */
public class MedalJobsTest extends AppTestBase {

    /** A finger tap on the row, as RecyclerView item touch listeners receive it. */
    static void tapRow(View row) {
        // The row must sit directly in a RecyclerView or the cast fails. The events go to the list
        // rather than the row, so the list's item touch listeners see them.
        RecyclerView list = (RecyclerView) row.getParent();
        // getLeft and getTop are relative to the parent, so these are the row's centre in the
        // list's coordinates. For example, a row at left 0, width 100, top 200 and height 50 is
        // tapped at (50, 225).
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Both events share the same down time t, and the up comes 10 ms later, so the pair reads
        // as one short tap at a single point.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        // Runs whatever the touch handling posted, so the caller's assertions see the result of
        // the tap.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void drawerBadgeShowsMyMedalsWithProgress() throws Exception {
        // Launches what logIn() returns, which is the screen holding the badge view.
        Activity main = launch(logIn());
        main.findViewById(R.id.badge).performClick();
        // A click only records the Intent on the shadow. It is popped here, and the next line
        // checks that it targets the medal list.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MedalListActivity.class.getName(), next.getComponent().getClassName());

        // The recorded Intent has to be launched by hand to get the medal list itself.
        Activity medals = launch(next);
        assertEquals(main.getString(R.string.my_badge), ((TextView) medals.findViewById(R.id.toolbar_title)).getText().toString());
        // The list fills in only after its request is answered, so these waits come before any
        // direct lookup.
        waitForText(medals, "Calories");
        waitForText(medals, "500 kcal");
        // This is a plain lookup, not a wait. It relies on the two waits above, which show that
        // the list has already loaded.
        assertNotNull(findText(medals.getWindow().getDecorView(), "0/1"));
    }

    @Test
    public void chooseAnObtainedMedalToShowWithMyName() throws Exception {
        // The medal choice belongs to the second test account, which the upload below also uses.
        logIn("13800000002", "mia12345");
        // A one-element array lets the lambda set the flag from inside a callback, because
        // captured locals must be effectively final.
        boolean[] uploaded = {false};
        // The record time is given in seconds. The error listener does nothing, so a failed upload
        // only makes the wait below run until its limit.
        VolleyRequestManager.addRequest(new UploadRecordRequest(new Record(1, System.currentTimeMillis() / 1000, 600, 600000, "", "grip"),
                r -> uploaded[0] = true, e -> { }));
        waitFor(() -> uploaded[0]);

        Activity select = launch(MedalSelectActivity.class);
        // rowOf climbs from the "Calories" label to its row; that row holds its own nested grid of
        // medals.
        RecyclerView grid = (RecyclerView) rowOf(waitForText(select, "Calories")).findViewById(R.id.recycler_view);
        // The test expects exactly two medals in this category and taps the second one, at index
        // 1.
        waitFor(() -> grid.getChildCount() == 2);
        tapRow(grid.getChildAt(1));
        // The tap only sets the temporary choice in the cache. The choice is sent when the screen
        // is left with back, on the next lines.
        assertEquals(2, UserInfoCache.getInstance().getChosenMedalIdTmp());
        // A KEYCODE_BACK down event goes through the activity's own key handling, which is where
        // leaving the screen saves the choice.
        select.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        waitFor(select::isFinishing);

        // A fresh screen reads the chosen medal back from the server.
        UserInfoCache.getInstance().setChosenMedalIdOnServer(0);
        // The server value was reset to 0 just above, so the wait can only pass once this fresh
        // screen has read medal 2 back from the server.
        launch(MedalSelectActivity.class);
        waitFor(() -> UserInfoCache.getInstance().getChosenMedalIdOnServer() == 2);
    }

    @Test
    public void chooseATargetLevelAndReadTheDefinitions() throws Exception {
        logIn("13800000003", "leo12345");
        Activity select = launch(SelectTargetLevelActivity.class);
        // This runs before any wait, so it only checks that "Athlete" is absent from the screen as
        // first laid out.
        assertNull(findText(select.getWindow().getDecorView(), "Athlete"));
        waitForText(select, "Pro");
        // Clicking the row selects Elite, and pressing back then leaves the screen, which the next
        // screen shows to have kept Elite as the target.
        rowOf(waitForText(select, "Elite")).performClick();
        select.onBackPressed();
        waitFor(select::isFinishing);

        Activity again = launch(SelectTargetLevelActivity.class);
        View elite = rowOf(waitForText(again, "Elite"));
        // The chosen level is shown by a drawable on select_btn. The row for Elite has one and the
        // row for Pro has none, so the choice survived a new screen.
        assertNotNull(((ImageView) elite.findViewById(R.id.select_btn)).getDrawable());
        assertNull(((ImageView) rowOf(findText(again.getWindow().getDecorView(), "Pro")).findViewById(R.id.select_btn)).getDrawable());

        // info_btn opens the screen with the level definitions. Its Intent is checked and then
        // launched.
        again.findViewById(R.id.info_btn).performClick();
        Intent info = shadowOf(again).getNextStartedActivity();
        assertEquals(LevelDelDetailActivity.class.getName(), info.getComponent().getClassName());
        waitForText(launch(info), "Beginner");
    }

    @Test
    public void unlockedMedalNoticeOpensMyMedals() throws Exception {
        // Cleared so that the notice checked below comes from this upload, not from an earlier
        // test.
        UserInfoCache.getInstance().setUserHasNewMedal(false);
        logIn("13800000003", "leo12345");
        boolean[] uploaded = {false};
        VolleyRequestManager.addRequest(new UploadRecordRequest(new Record(1, System.currentTimeMillis() / 1000, 60, 10000, "", "grip"),
                r -> uploaded[0] = true, e -> { }));
        waitFor(() -> uploaded[0]);

        // the statistics page that shows the pending notices
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        JobScreens.statsPage(host);
        // The notice is shown after the page's requests are answered, so the latest dialog is
        // polled until it is a MedalUnlockedDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MedalUnlockedDialog);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("First burn", ((TextView) notice.findViewById(R.id.medal_name)).getText().toString());
        // btn_checkout starts the medal list from the host activity, not from the dialog.
        notice.findViewById(R.id.btn_checkout).performClick();
        Intent medals = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(MedalListActivity.class.getName(), medals.getComponent().getClassName());
        // The list is opened for the signed-in user: uid_key carries 3. The default of 0 would
        // appear only if the extra were missing.
        assertEquals(3, medals.getLongExtra("uid_key", 0));
        // the medal is dated the day it was won
        waitForText(launch(medals), new java.text.SimpleDateFormat("yyyy/MM/dd").format(new java.util.Date()));
    }

    @Test
    public void dailyGoalMetOffersTheShareCard() throws Exception {
        UserInfoCache.getInstance().setUserHasNewMedal(false);
        logIn();
        // a workout as the training screens save it: stored on the phone, then uploaded
        RecordHelper.saveRecord(RuntimeEnvironment.getApplication(), new Record(1, System.currentTimeMillis() / 1000, 600, 600000, "", "grip"), null);
        waitFor(() -> UserInfoCache.getInstance().hasUserNewMedal());

        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        JobScreens.statsPage(host);
        // the new medals' notice comes first; back on the page, the met goal (600 of 200 kcal) is offered for sharing
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MedalUnlockedDialog);
        // The medal notice is dismissed first, because the share card is only looked up after it
        // is gone.
        ShadowDialog.getLatestDialog().dismiss();
        // statsDialog finds the daily-complete card on the host by its fragment tag.
        android.app.DialogFragment card = JobScreens.statsDialog(host, "daily_complete_df");
        card.getView().findViewById(R.id.wx_share).performClick();
        // No sharing app is installed in the test environment, so the share click ends in the
        // toast that says so.
        assertEquals(host.get().getString(R.string.no_install_weixin), ShadowToast.getTextOfLatestToast());
    }
}
