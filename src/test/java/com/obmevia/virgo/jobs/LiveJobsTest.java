/*
 * Tests that run the live-class screens under Robolectric. Each test logs in, uses call() to set
 * up the room on the server (gone live, viewer joined, grip reported), and then builds the
 * activity. It checks view state either by waiting with waitFor or by advancing the main looper.
 * The `screen` field holds the controller of whichever activity a test started through start(), so
 * close() can tear it down afterwards. openLiveRoom prepares a live room and a viewer paired with
 * a grip, then opens LiveVideoActivity from the coach's KOL page.
 */
package com.obmevia.virgo.jobs;

import static com.obmevia.virgo.jobs.JobScreens.launch;
import static com.obmevia.virgo.jobs.JobScreens.next;
import static com.obmevia.virgo.jobs.JobScreens.start;
import static com.obmevia.virgo.jobs.JobScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obmevia.grip.Grip;
import com.obmevia.grip.GripStandIn;
import com.obmevia.virgo.AppTestBase;
import com.obmevia.virgo.R;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.live.GoLiveRequest;
import com.obmevia.virgo.net.live.JoinLiveRoomRequest;
import com.obmevia.virgo.net.live.ReportDeviceConnectedRequest;
import com.obmevia.virgo.ui.activity.kol.KolDetailActivity;
import com.obmevia.virgo.ui.activity.live.LiveShowActivity;
import com.obmevia.virgo.ui.activity.live.LiveVideoActivity;
import com.obmevia.virgo.ui.fragment.programs.LiveProgramListFragment;
import com.obmevia.virgo.ui.view.video.base.LiveMoveItView;
import com.obmevia.virgosdk.service.bleservice.MoveITBLEManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Live classes: the live list, broadcast one as a coach, watch one and train along with the grip. */
public class LiveJobsTest extends AppTestBase {
    /**
     * The same id goes into the requests, the stream URL suffix and the EXTRA_ROOM_ID extra, so
     * every test addresses one room.
     */
    private static final String ROOM = "room-1"; // Coach Lin's room (uid 1, KOL 1) in the seed

    /**
     * JUnit makes a fresh instance per test, so this starts null and stays null in tests that only
     * use launch().
     */
    private ActivityController<? extends Activity> screen;

    /** The live screen goes away as the system would take it (its views stay registered for grip events otherwise). */
    @After
    public void close() {
        // Runs the lifecycle backwards in the order the system does; does nothing when the test
        // started no screen through start().
        if (screen != null) screen.pause().stop().destroy();
    }

    @Test
    public void theLiveListShowsSinceWhenARoomIsLive() throws Exception {
        // call() sends as the logged-in user, so the coach must be logged in before the room can
        // go live.
        JobScreens.logIn("13800000001", "coach123");
        // The error listener does nothing, so a failed request leaves ok[0] false and the wait
        // inside call() never sees it finish.
        call(new GoLiveRequest(ROOM, r -> ok[0] = true, e -> { }));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its list view exists for the findViewById
        // below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LiveProgramListFragment()).commitNow();
        RecyclerView list = host.findViewById(R.id.live_programs_list);
        waitFor("the room", () -> list.getAdapter().getItemCount() == 1);
        String since = ((TextView) JobScreens.row(list, 0).findViewById(R.id.start_time)).getText().toString();
        // The room went live moments ago, so the relative time is in seconds: the text must
        // contain the "second" string and end with the "ago" string. The text itself is the
        // failure message.
        assertTrue(since, since.contains(host.getString(R.string.second)) && since.endsWith(host.getString(R.string.ago)));
    }

    @Test
    public void coachGoesLiveAndSeesHowManyViewersConnectedAGrip() throws Exception {
        // Mia joins Lin's room and connects her grip there.
        JobScreens.logIn("13800000002", "mia12345");
        call(new JoinLiveRoomRequest(ROOM, r -> ok[0] = true, e -> { }));
        // call() waits for each answer, so the viewer has joined before the grip is reported.
        call(new ReportDeviceConnectedRequest(ROOM, r -> ok[0] = true, e -> { }));

        // Logging in again makes the coach the current user; the launched main screen serves as
        // the context for the next intent.
        Activity main = launch(JobScreens.logIn("13800000001", "coach123"));
        screen = start(new Intent(main, LiveShowActivity.class)
                .putExtra("EXTRA_URL", "rtmp://live.example/virgo/" + ROOM).putExtra("EXTRA_ROOM_ID", ROOM));
        Activity show = screen.get();
        show.findViewById(R.id.go_live_btn).performClick();
        waitFor("live", () -> show.findViewById(R.id.pre_start_stream_view).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, show.findViewById(R.id.controller).getVisibility());
        // The centre page asks for the connect rate every 5 s.
        TextView rate = show.findViewById(R.id.rate);
        // Advancing the clock by one full period lets the first poll run; its answer arrives
        // later, hence the waitFor below.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // One viewer joined and that viewer's grip connected, so 1 of 1 gives 100% and a count of
        // "1".
        waitFor("rate", () -> "100%".equals(rate.getText().toString()));
        assertEquals("1", ((TextView) show.findViewById(R.id.connected_audience_num)).getText().toString());
    }

    @Test
    public void viewerOpensTheLiveClassFromTheCoachAndTrainsAlongWithTheGrip() throws Exception {
        // The Grip returned here is the device the rest of the test drives; it is installed before
        // the room opens so the connection can find it.
        Grip grip = GripStandIn.install();
        Activity room = openLiveRoom(grip);
        JobScreens.idle(3000); // connects to the grip
        TextView status = room.findViewById(R.id.moveit_status_text);
        assertEquals(room.getString(R.string.grip_services_discover), status.getText().toString());

        grip.chooseCourse(0x1002);
        grip.setHeld(true);
        // Five reps 1500 ms apart take about 7500 ms; idling 9000 ms leaves room for the last rep
        // to be counted.
        grip.doReps(5, 1500);
        JobScreens.idle(9000);
        TextView counter = room.findViewById(R.id.counter_view).findViewById(R.id.counter);
        assertEquals("5", counter.getText().toString());
        LiveMoveItView moveIt = room.findViewById(R.id.live_move_it);
        assertTrue(moveIt.mCalorieProgressbarDrawable.getTotalCalorie() > 0);
    }

    @Test
    public void aGripLostRightAfterConnectingStaysShownAsDisconnected() throws Exception {
        Activity room = openLiveRoom(GripStandIn.install());
        TextView status = room.findViewById(R.id.moveit_status_text);
        waitFor("connected", () -> room.getString(R.string.grip_services_discover).equals(status.getText().toString()));
        // The grip drops within the second the connected text is shown for.
        MoveITBLEManager.getInstance().updateStatus(MoveITBLEManager.MoveITBLEStatus.DISCONNECTED);
        JobScreens.idle(2000);
        // Two seconds is past the one second the connected text stays, so the later disconnect
        // must still be what is shown.
        assertEquals(room.getString(R.string.grip_disconnect), status.getText().toString());
        assertEquals(View.VISIBLE, room.findViewById(R.id.moveit_connect_status_contaner).getVisibility());
        assertEquals(View.VISIBLE, status.getVisibility());
    }

    @Test
    public void coachSwipesTheLeftPageOpen() throws Exception {
        Activity main = launch(JobScreens.logIn("13800000001", "coach123"));
        screen = start(new Intent(main, LiveShowActivity.class)
                .putExtra("EXTRA_URL", "rtmp://live.example/virgo/" + ROOM).putExtra("EXTRA_ROOM_ID", ROOM));
        Activity show = screen.get();
        View left = show.findViewById(R.id.left_layout);
        assertEquals(View.INVISIBLE, left.getVisibility());
        // A quick, level swipe to the right opens the left page.
        long t = SystemClock.uptimeMillis();
        show.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
        for (int i = 1; i <= 5; i++) {
            show.onTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50 + i * 50, 200, 0));
        }
        show.onTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 300, 200, 0));
        // Idling lets whatever the swipe posted run before the visibility is read.
        JobScreens.idle(1000);
        assertEquals(View.VISIBLE, left.getVisibility());
    }

    /** Coach Lin goes live; Mia, with the grip paired, opens the live class from the coach's page. */
    private Activity openLiveRoom(Grip grip) throws Exception {
        JobScreens.logIn("13800000001", "coach123");
        // The room must already be live, or the KOL page would never show its live button.
        call(new GoLiveRequest(ROOM, r -> ok[0] = true, e -> { }));
        CountingJobsTest.freshGripManager();
        Activity main = CountingJobsTest.mainWithGrip(grip, "13800000002", "mia12345");

        Activity kol = launch(new Intent(main, KolDetailActivity.class).putExtra("kol_id_key", 1));
        View live = kol.findViewById(R.id.live_btn_rl);
        // The button only appears once the page has learned that the room is live, which arrives
        // asynchronously.
        waitFor("live button", () -> live.getVisibility() == View.VISIBLE);
        live.performClick();
        // The click started the live video intent; start() keeps its controller in `screen` so
        // close() destroys it.
        screen = start(next(kol, LiveVideoActivity.class));
        return screen.get();
    }

    /**
     * A one-element array lets the request lambdas set a flag they cannot reassign as a local.
     */
    private final boolean[] ok = {false};

    /** Sends one of the app's own requests as the logged-in user and waits for its answer. */
    private void call(com.obmevia.virgo.net.BaseRequest<?> request) throws InterruptedException {
        // Resetting first stops a true left over from an earlier call from ending this wait at
        // once.
        ok[0] = false;
        VolleyRequestManager.addRequest(request);
        waitFor("answer", () -> ok[0]);
    }
}
