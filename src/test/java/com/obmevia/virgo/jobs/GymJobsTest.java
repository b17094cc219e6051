package com.obmevia.virgo.jobs;

import static com.obmevia.virgo.jobs.CountingJobsTest.freshGripManager;
import static com.obmevia.virgo.jobs.CountingJobsTest.mainWithGrip;
import static com.obmevia.virgo.jobs.CountingJobsTest.playableMedia;
import static com.obmevia.virgo.jobs.JobScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmevia.grip.Grip;
import com.obmevia.grip.GripStandIn;
import com.obmevia.virgo.AppTestBase;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.record.DayRecord;
import com.obmevia.virgo.model.db.record.DayRecordDao;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.ui.activity.gymroom.GYMMainActivity;
import com.obmevia.virgo.ui.activity.quickstart.QuickStartResultActivity;
import com.obmevia.virgo.ui.fragment.gym.GymRoomCourseSelectFragment;
import com.obmevia.virgo.ui.widget.recycleview.LoopRecyclerViewPager;

import app.ui.adapter.CoursePreviewAdapter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Quick start in the GYM room. */
public class GymJobsTest extends AppTestBase {
    private static final int STANDARD_PUSH_UP = 0x1002; // course 4098

    private ActivityController<GYMMainActivity> roomController;

    /** The GYM room goes away as the system would take it (it stays registered for grip events otherwise). */
    @After
    public void closeRoom() {
        if (roomController != null) roomController.pause().stop().destroy();
    }

    @Test
    public void quickStartCountsTheGripInTheGymRoom() throws Exception {
        GYMMainActivity room = gymRoomWithGrip();
        View portrait = room.findViewById(R.id.portrait_controller);
        assertEquals("Standard push-up", ((TextView) portrait.findViewById(R.id.selected_course_name)).getText().toString());
        assertEquals("7", ((TextView) portrait.findViewById(R.id.counter_view).findViewById(R.id.counter)).getText().toString());
    }

    @Test
    public void finishingShowsTheRepsAndSavesTheRecord() throws Exception {
        GYMMainActivity room = gymRoomWithGrip();
        room.findViewById(R.id.portrait_controller).findViewById(R.id.close_btn).performClick();
        Activity result = JobScreens.launch(JobScreens.next(room, QuickStartResultActivity.class));
        View row = ((ViewGroup) result.findViewById(R.id.result_list_container)).getChildAt(0);
        assertEquals("Standard push-up", ((TextView) row.findViewById(R.id.motion_name)).getText().toString());
        assertEquals("7", ((TextView) row.findViewById(R.id.count)).getText().toString());
        assertEquals("28", ((TextView) result.findViewById(R.id.mcoin)).getText().toString());
        // the server's total of the day, stored when the upload is answered, holds the record
        JobScreens.waitFor(() -> {
            List<DayRecord> days = new DayRecordDao(result).getAll();
            return days != null && days.stream().anyMatch(d -> d.getDetail().contains("{\"" + STANDARD_PUSH_UP + "\":7}"));
        });
    }

    @Test
    public void emptyingTheCoursePreviewsLeavesNoRows() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView previews = new RecyclerView(host);
        previews.setLayoutManager(new LinearLayoutManager(host));
        CoursePreviewAdapter adapter = new CoursePreviewAdapter(host);
        adapter.setCourses(Arrays.asList(new Course(), new Course()), 0);
        previews.setAdapter(adapter);
        host.setContentView(previews);
        ShadowLooper.idleMainLooper();
        assertEquals(2, previews.getChildCount());
        // a category without courses
        adapter.setCourses(new ArrayList<>(), 0);
        ShadowLooper.idleMainLooper();
        assertEquals(0, previews.getChildCount());
    }

    /** A course preview that changes in place is drawn again on the carousel page that shows it. */
    @Test
    public void aChangedCoursePreviewIsRedrawnOnTheCarousel() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LoopRecyclerViewPager carousel = new LoopRecyclerViewPager(host);
        carousel.setLayoutManager(new LinearLayoutManager(host, LinearLayoutManager.HORIZONTAL, false));
        List<Integer> drawn = new ArrayList<>();
        CoursePreviewAdapter adapter = new CoursePreviewAdapter(host) {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                drawn.add(position);
                super.onBindViewHolder(holder, position);
            }
        };
        adapter.setCourses(Arrays.asList(new Course(), new Course()), 0);
        carousel.setAdapter(adapter, 0);
        host.setContentView(carousel);
        ShadowLooper.idleMainLooper();
        drawn.clear();
        adapter.notifyItemChanged(0);
        ShadowLooper.idleMainLooper();
        assertTrue(drawn.contains(0));
    }

    /**
     * Opens the GYM room from the main screen's quick-start tile with a paired grip, swipes the course
     * carousel from the narrow to the standard push-up, starts, picks the same course with the grip's
     * button and does 7 reps, until the room shows the workout time.
     */
    private GYMMainActivity gymRoomWithGrip() throws Exception {
        playableMedia();
        freshCarousel();
        Grip grip = GripStandIn.install();
        freshGripManager();
        Activity main = mainWithGrip(grip, "13800000002", "mia12345");
        main.findViewById(R.id.quickstart_entry).performClick();
        roomController = Robolectric.buildActivity(GYMMainActivity.class, JobScreens.next(main, GYMMainActivity.class))
                .setup().windowFocusChanged(true);
        GYMMainActivity room = roomController.get();
        View portrait = room.findViewById(R.id.portrait_controller);
        swipeLeft(room.findViewById(R.id.course_viewpager));
        portrait.findViewById(R.id.start_btn).performClick();
        idle(3000); // connects to the grip
        grip.chooseCourse(STANDARD_PUSH_UP);
        idle(8000); // ready, go
        grip.doReps(7, 1500);
        idle(11000);
        TextView time = portrait.findViewById(R.id.time_info);
        JobScreens.waitFor(() -> time.getText().length() > 0); // the room's clock ticks in real seconds
        return room;
    }

    /** A finger slowly drags the pager by a third of a page to the left and lets go. */
    private static void swipeLeft(View pager) {
        long down = SystemClock.uptimeMillis();
        float x = pager.getWidth() * 0.75f;
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x - i * 4, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x - 40, y, 0));
        idle(1000);
    }

    /** The carousel opens on its first course, as in a new app process (it keeps the last one in a static). */
    private static void freshCarousel() throws ReflectiveOperationException {
        Field position = GymRoomCourseSelectFragment.class.getDeclaredField("currentPosition");
        position.setAccessible(true);
        position.setInt(null, 0);
    }
}
