package com.obmevia.virgo.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obmevia.virgo.AppTestBase;
import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.training.AllPlanActivity;
import com.obmevia.virgo.ui.activity.training.DailyCourseActivity;
import com.obmevia.virgo.ui.activity.training.DoTrainingActivity;
import com.obmevia.virgo.ui.activity.training.MyPlansActivity;
import com.obmevia.virgo.ui.activity.training.PlanAttendedActivity;
import com.obmevia.virgo.ui.activity.training.PlanToAttendActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Training plans and courses (jobs T1-T9). */
public class TrainingJobsTest extends AppTestBase {

    static void waitUntil(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true).get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Runs the main looper until the activity starts another screen. */
    static Intent next(Activity from) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        throw new AssertionError(from.getClass().getSimpleName() + " opened no other screen");
    }

    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** From the main screen: all plans, the first one's preview, attend; returns the joined plan's screen. */
    static Intent joinFirstPlan(Activity main) throws Exception {
        main.findViewById(R.id.train_entry).performClick();
        Activity myPlans = launch(next(main));
        waitUntil("plans loaded", () -> myPlans.findViewById(R.id.list_empty_view).getVisibility() == View.VISIBLE);
        myPlans.findViewById(R.id.btn_add_plan).performClick();
        Activity all = launch(next(myPlans));
        RecyclerView list = all.findViewById(R.id.all_training_plan_list);
        waitUntil("all plans", () -> list.getAdapter().getItemCount() > 0);
        row(list, 0).performClick();
        Activity toAttend = launch(next(all));
        toAttend.findViewById(R.id.attend_btn).performClick();
        return next(toAttend);
    }

    @Test
    public void t1MyPlansListsTheJoinedPlan() throws Exception {
        Activity main = launch(logIn("13800000001", "coach123"));
        launch(joinFirstPlan(main));
        Activity myPlans = launch(new Intent(main, MyPlansActivity.class));
        RecyclerView list = myPlans.findViewById(R.id.my_training_plan_list);
        waitUntil("my plans", () -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Push-up starter", ((TextView) row(list, 0).findViewById(R.id.plan_name)).getText().toString());
    }

    @Test
    public void t2t3BrowsingAndAttendingAPlanOpensItAsJoined() throws Exception {
        Activity main = launch(logIn("13800000002", "mia12345"));
        Intent next = joinFirstPlan(main);
        assertEquals(PlanAttendedActivity.class.getName(), next.getComponent().getClassName());
        Activity attended = launch(next);
        assertEquals("Push-up starter", ((TextView) attended.findViewById(R.id.plan_name)).getText().toString());
        assertEquals("1", ((TextView) attended.findViewById(R.id.current_day)).getText().toString());
    }

    @Test
    public void t4FollowAJoinedPlanThenQuitIt() throws Exception {
        Activity main = launch(logIn("13800000003", "leo12345"));
        Activity attended = launch(joinFirstPlan(main));
        waitUntil("today's steps", () -> ((ViewGroup) attended.findViewById(R.id.step_containter)).getChildCount() == 1);
        attended.findViewById(R.id.btn_training_start).performClick();
        assertEquals(DoTrainingActivity.class.getName(), next(attended).getComponent().getClassName());

        shadowOf(attended).clickMenuItem(R.id.training_action_quit);
        waitUntil("quit", attended::isFinishing);
        Activity myPlans = launch(new Intent(main, MyPlansActivity.class));
        waitUntil("no plans left", () -> myPlans.findViewById(R.id.list_empty_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void t5DailyCoursesOfAPlan() throws Exception {
        Activity main = launch(logIn("13800000001", "coach123"));
        Activity all = launch(new Intent(main, AllPlanActivity.class));
        RecyclerView list = all.findViewById(R.id.all_training_plan_list);
        waitUntil("all plans", () -> list.getAdapter().getItemCount() == 2);
        row(list, 1).performClick();
        Activity toAttend = launch(next(all));
        toAttend.findViewById(R.id.action_num_ll).performClick();
        Intent daily = next(toAttend);
        assertEquals(DailyCourseActivity.class.getName(), daily.getComponent().getClassName());
        Activity courses = launch(daily);
        ListView steps = courses.findViewById(R.id.steplist);
        waitUntil("the plan's courses", () -> steps.getAdapter() != null && steps.getAdapter().getCount() == 2);
    }
}
