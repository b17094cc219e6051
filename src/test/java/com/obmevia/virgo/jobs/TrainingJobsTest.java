/*
 * Drives the training screens end to end on a logged-in app: it opens screens by clicking real
 * views, launches each started intent with `launch(next(...))`, and polls with `waitFor` until the
 * loaded data shows. The shared `joinFirstPlan` helper walks from the main screen to joining the
 * first listed plan and returns the started intent unlaunched. The tests build on that helper to
 * check the joined plan in My plans, on its own screen, and after quitting it. A last test opens a
 * plan's daily courses and switches the day from the title drop-down.
 */
package com.obmevia.virgo.jobs;

import static com.obmevia.virgo.jobs.JobScreens.launch;
import static com.obmevia.virgo.jobs.JobScreens.next;
import static com.obmevia.virgo.jobs.JobScreens.row;
import static com.obmevia.virgo.jobs.JobScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListPopupWindow;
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
import com.obmevia.virgosdk.widget.spinner.NiceSpinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowListPopupWindow;

/** Training plans and courses. */
public class TrainingJobsTest extends AppTestBase {

    /** From the main screen: all plans, the first one's preview, attend; returns the joined plan's screen. */
    static Intent joinFirstPlan(Activity main) throws Exception {
        // Each screen is reached by clicking a real view and then launching the intent that
        // activity started, so every hop checks that the click really opens a screen.
        main.findViewById(R.id.train_entry).performClick();
        Activity myPlans = launch(next(main));
        waitFor("plans loaded", () -> myPlans.findViewById(R.id.list_empty_view).getVisibility() == View.VISIBLE);
        myPlans.findViewById(R.id.btn_add_plan).performClick();
        Activity all = launch(next(myPlans));
        RecyclerView list = all.findViewById(R.id.all_training_plan_list);
        waitFor("all plans", () -> list.getAdapter().getItemCount() > 0);
        // Row 0 of the all-plans list is the plan the tests later expect by name, "Push-up
        // starter".
        row(list, 0).performClick();
        Activity toAttend = launch(next(all));
        toAttend.findViewById(R.id.attend_btn).performClick();
        // The intent is returned unlaunched so a caller can check its target class first, as the
        // second test does, or simply launch it.
        return next(toAttend);
    }

    @Test
    public void myPlansListsTheJoinedPlan() throws Exception {
        Activity main = launch(logIn("13800000001", "coach123"));
        // The joined plan's screen is launched before My plans is opened directly, so the join's
        // steps run first.
        launch(joinFirstPlan(main));
        Activity myPlans = launch(new Intent(main, MyPlansActivity.class));
        RecyclerView list = myPlans.findViewById(R.id.my_training_plan_list);
        // Exactly one row: the single plan joined above.
        waitFor("my plans", () -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Push-up starter", ((TextView) row(list, 0).findViewById(R.id.plan_name)).getText().toString());
    }

    @Test
    public void browsingAndAttendingAPlanOpensItAsJoined() throws Exception {
        Activity main = launch(logIn("13800000002", "mia12345"));
        Intent next = joinFirstPlan(main);
        // Attending leads to the joined-plan screen, not back to the preview.
        assertEquals(PlanAttendedActivity.class.getName(), next.getComponent().getClassName());
        Activity attended = launch(next);
        assertEquals("Push-up starter", ((TextView) attended.findViewById(R.id.plan_name)).getText().toString());
        // A plan that was just joined starts on day 1.
        assertEquals("1", ((TextView) attended.findViewById(R.id.current_day)).getText().toString());
    }

    @Test
    public void followAJoinedPlanThenQuitIt() throws Exception {
        Activity main = launch(logIn("13800000003", "leo12345"));
        Activity attended = launch(joinFirstPlan(main));
        // Today's steps are loaded asynchronously, so the wait holds until one step view is added
        // to the container.
        waitFor("today's steps", () -> ((ViewGroup) attended.findViewById(R.id.step_containter)).getChildCount() == 1);
        attended.findViewById(R.id.btn_training_start).performClick();
        // Only the started intent's target is checked; the training screen is not launched.
        assertEquals(DoTrainingActivity.class.getName(), next(attended).getComponent().getClassName());

        // Quitting goes through the options menu, which Robolectric's shadow clicks directly.
        shadowOf(attended).clickMenuItem(R.id.training_action_quit);
        waitFor("quit", attended::isFinishing);
        Activity myPlans = launch(new Intent(main, MyPlansActivity.class));
        waitFor("no plans left", () -> myPlans.findViewById(R.id.list_empty_view).getVisibility() == View.VISIBLE
                && myPlans.findViewById(R.id.my_training_plan_list).getVisibility() == View.GONE); // the empty view shows from the start; only an empty answer hides the list
    }

    @Test
    public void dailyCoursesOfAPlan() throws Exception {
        Activity main = launch(logIn("13800000001", "coach123"));
        Activity all = launch(new Intent(main, AllPlanActivity.class));
        RecyclerView list = all.findViewById(R.id.all_training_plan_list);
        // Two plans are listed here, and row 1 (the second plan) has two courses.
        waitFor("all plans", () -> list.getAdapter().getItemCount() == 2);
        row(list, 1).performClick();
        Activity toAttend = launch(next(all));
        toAttend.findViewById(R.id.action_num_ll).performClick();
        Intent daily = next(toAttend);
        assertEquals(DailyCourseActivity.class.getName(), daily.getComponent().getClassName());
        Activity courses = launch(daily);
        ListView steps = courses.findViewById(R.id.steplist);
        // The adapter can still be null before the courses load, so it is checked before counting.
        waitFor("the plan's courses", () -> steps.getAdapter() != null && steps.getAdapter().getCount() == 2);
        // The adapter is kept so the later wait can tell, by identity, that choosing a day swapped
        // in a new one.
        Object allCourses = steps.getAdapter();

        // the title's drop-down picks one day, shows it and lists that day's courses
        NiceSpinner spinner = courses.findViewById(R.id.toolbar_title);
        spinner.performClick();
        // The spinner's drop-down is a ListPopupWindow, reached through Robolectric's record of
        // the latest one shown.
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        assertTrue(popup.isShowing());
        // The text of item 1 is read before the click, so it can be compared with the spinner's
        // title afterwards.
        String day1 = popup.getListView().getAdapter().getItem(1).toString();
        popup.performItemClick(1);
        assertEquals(day1, spinner.getText().toString());
        assertEquals(1, spinner.getSelectedIndex());
        // A different adapter object with rows means the list was rebuilt for day 1 and is not
        // empty.
        waitFor("day 1's courses", () -> steps.getAdapter() != allCourses && steps.getAdapter().getCount() > 0);
    }
}
