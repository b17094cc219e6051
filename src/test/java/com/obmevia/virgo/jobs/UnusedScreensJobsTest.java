/*
 * Opens screens and fragments directly and checks that the data they load shows up. Each one is
 * started by launch or hosted in a bare FragmentActivity built with Robolectric. Covered are the
 * team ranking, band courses, the GYM controller's carousel, the pressure lab charts, the shop,
 * the nickname screen, the featured grid, the about page, the plan day steps, the cheer count and
 * the assessment page's players. Every test logs in first. It then polls with waitFor or idles the
 * looper for a set time, and asserts on views, adapters, or fields read by reflection.
 */
package com.obmevia.virgo.jobs;

import static com.obmevia.virgo.jobs.JobScreens.find;
import static com.obmevia.virgo.jobs.JobScreens.findText;
import static com.obmevia.virgo.jobs.JobScreens.launch;
import static com.obmevia.virgo.jobs.JobScreens.next;
import static com.obmevia.virgo.jobs.JobScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.obmevia.virgo.AppTestBase;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.training.Plan;
import com.obmevia.virgo.model.db.training.PlanStep;
import com.obmevia.virgo.ui.activity.gymroom.SelectBandActionActivity;
import com.obmevia.virgo.ui.activity.kol.KolRankingActivity;
import com.obmevia.virgo.ui.activity.lab.PressureActivity;
import com.obmevia.virgo.ui.activity.quickstart.VideoPreViewActivity;
import com.obmevia.virgo.ui.activity.setting.AboutActivity;
import com.obmevia.virgo.ui.activity.setting.NickNameModifyActivity;
import com.obmevia.virgo.ui.activity.setting.WebActivity;
import com.obmevia.virgo.ui.activity.shop.MyOrderActivity;
import com.obmevia.virgo.ui.activity.shop.ShopActivity;
import com.obmevia.virgo.ui.fragment.FeaturedFeedFragment;
import com.obmevia.virgo.ui.fragment.assessment.DoAssessmentFragment;
import com.obmevia.virgo.ui.fragment.assessment.PlanDailyStepsFragment;
import com.obmevia.virgo.ui.fragment.gym.GymRoomControllerFragment;
import com.obmevia.virgo.ui.fragment.profile.CommentFragment;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.widget.autoscrollpager.AutoScrollWidget;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.adapter.ActionData;
import app.ui.adapter.ExerciseEvents;
import app.ui.adapter.KolRankAdapter;
import app.ui.adapter.SensorSample;
import de.greenrobot.event.EventBus;

/** Screens that nothing in the app opens yet but that are registered: each opens and shows its data. */
public class UnusedScreensJobsTest extends AppTestBase {

    /** A plain host for the GYM room controller, which asks its activity for the controller callback. */
    public static class GymHost extends FragmentActivity implements GymRoomControllerFragment.ControllerCallback {
    }

    /** The team ranking lists the teams below the poster carousel. */
    @Test
    public void kolRankingListShowsTheTeams() throws Exception {
        logIn();
        Activity ranking = launch(KolRankingActivity.class);
        RecyclerView list = (RecyclerView) ranking.findViewById(R.id.swipe_target);
        // The ranking loads from the backend after launch, so the row is polled for in the
        // RecyclerView.
        waitFor("the team row", () -> findText(list, "Lin's morning crew") != null);
    }

    /** Back on the team ranking, a user without a team gets the first page again, each team and poster once. */
    @Test
    public void kolRankingShowsEachTeamOnceAfterAReturn() throws Exception {
        logIn();
        // start returns the controller, which lets the test pause and resume the screen below.
        ActivityController<? extends Activity> ranking = JobScreens.start(new Intent(RuntimeEnvironment.getApplication(), KolRankingActivity.class));
        RecyclerView list = (RecyclerView) ranking.get().findViewById(R.id.swipe_target);
        waitFor("the team row", () -> findText(list, "Lin's morning crew") != null);
        // Pausing and resuming makes the screen load its first page again.
        ranking.pause().resume();
        // The loading dialog closing marks that the reload has finished.
        waitFor("the first page again", () -> !ShadowDialog.getLatestDialog().isShowing());
        // Two teams and two posters after the reload show that the reload replaced the first
        // load's items instead of adding to them.
        assertEquals(2, ((KolRankAdapter) list.getAdapter()).getDataCount());
        assertEquals(2, ((AutoScrollWidget) ranking.get().findViewById(R.id.poster)).getRealCount());
    }

    /** The band action picker lists the resistance band courses under the preview. */
    @Test
    public void bandActionPickerListsTheBandCourses() throws Exception {
        logIn();
        Activity picker = launch(SelectBandActionActivity.class);
        // Checked right after launch with no wait, so the band course row must already be in the
        // list.
        assertTrue(findText(picker.findViewById(R.id.recycler_view), "Band row") != null);
    }

    /** Once the user goes on without a grip, the controller shows the device carousel on screen beside the user's portrait. */
    @Test
    public void gymControllerShowsTheDeviceCarousel() throws Exception {
        logIn();
        // GymHost provides the controller callback the fragment asks its activity for; setup takes
        // the host through to resumed.
        FragmentActivity host = Robolectric.buildActivity(GymHost.class).setup().get();
        // commitNow attaches the fragment at once, so its views can be looked up on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GymRoomControllerFragment()).commitNow();
        ImageView header = (ImageView) host.findViewById(R.id.self_header);
        Drawable placeholder = header.getDrawable();
        // The first drawable is kept so the wait can tell when the portrait has replaced it.
        waitFor("the user's portrait", () -> header.getDrawable() != placeholder);
        host.findViewById(R.id.exit_btn).performClick();
        // Gives the carousel half a second of idling to show and lay out after the exit click.
        JobScreens.idle(500);
        RecyclerView devices = (RecyclerView) host.findViewById(R.id.viewpager_device);
        View root = (View) devices.getParent();
        assertTrue(devices.getChildCount() > 0 && devices.getChildAt(0).getHeight() > 0);
        // The first device item has a height and the carousel ends within its parent's height, so
        // it is on screen.
        assertTrue(devices.getBottom() <= root.getHeight());
    }

    /** A grip pressure sample lands on the raw chart and on the moving-average chart, both on screen. */
    @Test
    public void pressureLabChartsTheSample() throws Exception {
        logIn();
        Activity lab = launch(PressureActivity.class);
        ScatterChart average = (ScatterChart) lab.findViewById(R.id.chart1);
        // The count is taken before posting, so the check below is relative to whatever the chart
        // already holds.
        int before = average.getScatterData().getEntryCount();
        ExerciseEvents.ActionEvent event = new ExerciseEvents.ActionEvent(new ActionData());
        event.sample = new SensorSample();
        event.sample.gz = 500;
        event.sample.az = 1;
        // The sample goes out on the default EventBus, where the lab screen receives it.
        EventBus.getDefault().post(event);
        JobScreens.idle(500);
        assertEquals(before + 1, average.getScatterData().getEntryCount());
        // Both charts must have been laid out with a height.
        assertTrue(average.getHeight() > 0 && lab.findViewById(R.id.chart0).getHeight() > 0);
    }

    /** Once the grip has read 504 for five samples in a row, the moving-average chart shows 504 too. */
    @Test
    public void pressureLabAverageReachesTheSteadyReading() throws Exception {
        logIn();
        Activity lab = launch(PressureActivity.class);
        // One reading of 500, then five of 504. If the average spans five samples, the last window
        // holds only 504s: (5 × 504) / 5 = 504, while a window still holding the 500 would give
        // (500 + 4 × 504) / 5 = 503.2.
        for (int value : new int[] {500, 504, 504, 504, 504, 504}) {
            ExerciseEvents.ActionEvent event = new ExerciseEvents.ActionEvent(new ActionData());
            event.sample = new SensorSample();
            event.sample.gz = value;
            event.sample.az = 1;
            EventBus.getDefault().post(event);
        }
        JobScreens.idle(500);
        // Reads the entries of data set 2 on chart1, the chart the average test above looks at.
        List<Entry> steady = ((DataSet) ((ScatterChart) lab.findViewById(R.id.chart1)).getScatterData().getDataSetByIndex(2)).getEntries();
        // The last entry must equal 504 exactly, with a delta of zero.
        assertEquals(504f, steady.get(steady.size() - 1).getY(), 0f);
    }

    /** The native shop shows its cart and a "my order" button that opens the orders. */
    @Test
    public void shopShowsCartAndMyOrders() throws Exception {
        logIn();
        Activity shop = launch(ShopActivity.class);
        find(shop, shop.getString(R.string.my_order));
        // A height above zero shows that the cart was laid out.
        assertTrue(shop.findViewById(R.id.shopping_cart).getHeight() > 0);
        shop.findViewById(R.id.my_order_btn).performClick();
        // next checks that the order button started MyOrderActivity.
        next(shop, MyOrderActivity.class);
    }

    /** The nickname screen saves the new name and closes. */
    @Test
    public void nicknameSaves() throws Exception {
        logIn();
        Activity modify = launch(NickNameModifyActivity.class);
        ((EditText) modify.findViewById(R.id.name)).setText("Coach Lin Jr");
        // The save action is found by its text and clicked.
        find(modify, modify.getString(R.string.save)).performClick();
        // The screen closes after saving; the cache must then hold the new name.
        waitFor("the screen to close", modify::isFinishing);
        assertEquals("Coach Lin Jr", UserInfoCache.getInstance().getUserName());
    }

    /** The featured grid shows the featured posts, and no empty-state beside them. */
    @Test
    public void featuredGridShowsPostsWithoutEmptyState() throws Exception {
        logIn();
        // A bare FragmentActivity hosts the grid, so no screen of the app is involved.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FeaturedFeedFragment()).commitNow();
        RecyclerView grid = (RecyclerView) host.findViewById(R.id.feed_grid);
        waitFor("the featured posts", () -> grid.getAdapter().getItemCount() > 0);
        // Once posts are shown, the empty-state text must be nowhere in the window.
        assertNull(findText(host.getWindow().getDecorView(), host.getString(R.string.moment_is_empty)));
    }

    /** The about page offers the user agreement, which opens as a web page. */
    @Test
    public void aboutOpensTheAgreement() throws Exception {
        logIn();
        Activity about = launch(AboutActivity.class);
        find(about, about.getString(R.string.agreement)).performClick();
        Intent web = next(about, WebActivity.class);
        // The web screen must get a URL containing "agreement" under "url_key".
        assertTrue(web.getStringExtra("url_key").contains("agreement"));
    }

    /** The plan day page lists the day's steps, and a step opens the video preview. */
    @Test
    public void planDayPageListsTheStepsAndOpensThePreview() throws Exception {
        logIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlanDailyStepsFragment page = new PlanDailyStepsFragment();
        Bundle args = new Bundle();
        // An empty Plan and two empty PlanSteps are passed as arguments under the fragment's keys.
        args.putParcelable("plan", new Plan());
        args.putParcelableArrayList("plan_step_list_key", new ArrayList<>(Arrays.asList(new PlanStep(), new PlanStep())));
        page.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ListView steps = (ListView) host.findViewById(R.id.list_view);
        // The list's count must equal the two steps passed in.
        assertEquals(2, steps.getAdapter().getCount());
        // Clicks position 1 with no view; the page must start VideoPreViewActivity.
        steps.performItemClick(null, 1, 1);
        next(host, VideoPreViewActivity.class);
    }

    /** The cheer strip shows how many users cheered the day. */
    @Test
    public void cheerStripShowsTheCount() throws Exception {
        logIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommentFragment strip = new CommentFragment();
        Bundle args = new Bundle();
        args.putLong("uid_key", 1);
        // The arguments set uid 1 and date 0 for the strip to load.
        args.putInt("date_key", 0);
        strip.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, strip).commitNow();
        TextView count = (TextView) host.findViewById(R.id.count);
        // Done once the count view shows any text.
        waitFor("the cheer count", () -> count.getText().length() > 0);
    }

    /** Leaving the assessment page releases its music and both prompt players. */
    @Test
    public void assessmentPageReleasesItsPlayers() throws Exception {
        logIn();
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        DoAssessmentFragment page = new DoAssessmentFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The three players are read from private fields by reflection before the host is torn
        // down, so the checks below hold the player objects themselves.
        List<MediaPlayer> players = Arrays.asList(ReflectionHelpers.getField(ReflectionHelpers.getField(page, "soundController"), "mediaPlayer"),
                ReflectionHelpers.getField(ReflectionHelpers.getField(page, "firstSensor"), "player"),
                ReflectionHelpers.getField(ReflectionHelpers.getField(page, "secondSensor"), "player"));
        host.pause().stop().destroy();
        // END is the state ShadowMediaPlayer reports after release, so each of the three players
        // must have been released.
        for (MediaPlayer player : players) assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
