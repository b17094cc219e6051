/*
 * Runs the counting jobs with the grip: plan training with counted reps, the hint shown on resume,
 * the count volume control, and the PK home. Each test first prepares the process. playableMedia
 * gives every clip a fixed length, GripStandIn.install and freshGripManager provide a grip and a
 * new grip manager, and mainWithGrip pairs the grip to the account before the main screen opens.
 * The grip's reps then drive the counters while idle lets time pass.
 */
package com.obmevia.virgo.jobs;

import static com.obmevia.virgo.jobs.JobScreens.idle;
import static com.obmevia.virgo.jobs.JobScreens.launch;
import static com.obmevia.virgo.jobs.JobScreens.next;
import static com.obmevia.virgo.jobs.JobScreens.row;
import static com.obmevia.virgo.jobs.JobScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obmevia.grip.Grip;
import com.obmevia.grip.GripStandIn;
import com.obmevia.virgo.AppTestBase;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.record.DayRecord;
import com.obmevia.virgo.model.db.record.DayRecordDao;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.device.AddGripRequest;
import com.obmevia.virgo.net.training.UpdateStateRequest;
import com.obmevia.virgo.ui.activity.pk.PKMainActivity;
import com.obmevia.virgo.ui.activity.training.DoTrainingActivity;
import com.obmevia.virgo.ui.activity.training.MyPlansActivity;
import com.obmevia.virgo.ui.activity.training.TrainingResultActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.service.bleservice.MoveITBLEManager;

import app.ui.adapter.ActionDataManager;
import app.ui.adapter.AppPreferences;
import app.ui.adapter.FilePaths;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;

/** Counting with the device. */
public class CountingJobsTest extends AppTestBase {

    /**
     * The host's media: every clip plays (Robolectric's player otherwise refuses unknown sources); a
     * prompt lasts 300 ms, a course video an hour, so that a looping video does not restart during a test.
     */
    static void playableMedia() {
        // The provider is asked for each media source. The file name is read from DataSource's
        // private dataSource field by reflection.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String name;
            try {
                Field f = DataSource.class.getDeclaredField("dataSource");
                f.setAccessible(true);
                name = String.valueOf(f.get(source));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            // Sources ending in ".mp4" get 3,600,000 ms, one hour; every other source gets 300 ms.
            // The 0 is the preparation delay.
            return new ShadowMediaPlayer.MediaInfo(name.endsWith(".mp4") ? 3_600_000 : 300, 0);
        });
    }

    /**
     * The grip manager and the last grip frame as a new app process has them: Robolectric keeps static
     * singletons from the tests before, whose Bluetooth adapter is gone.
     */
    static void freshGripManager() throws ReflectiveOperationException {
        Field instance = MoveITBLEManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The static instance is cleared, so initialize starts from no instance and binds to the
        // current application.
        instance.set(null, null);
        MoveITBLEManager.initialize(RuntimeEnvironment.getApplication());
        // reset clears the last grip frame that ActionDataManager keeps between tests.
        ActionDataManager.getInstance().reset();
    }

    /** Logs in with a grip paired to the account earlier, so that the main screen caches it as the user's grip. */
    static Activity mainWithGrip(Grip grip, String phone, String password) throws Exception {
        // logIn returns the main screen's intent without launching it, so pairing can happen
        // first.
        Intent mainIntent = logIn(phone, password);
        final boolean[] added = {false};
        // Pairing goes straight through the request queue. The error callback does nothing, so a
        // failed pairing shows up as a timeout of the wait below.
        VolleyRequestManager.addRequest(new AddGripRequest(grip.getAddress(), grip.getName(), r -> added[0] = true, e -> { }));
        waitFor("grip paired", () -> added[0]);
        // The main screen is launched only after pairing, so its load sees the paired grip. The
        // next wait checks that it cached the grip's address.
        Activity main = launch(mainIntent);
        waitFor("grip cached", () -> grip.getAddress().equals(UserInfoCache.getInstance().getGripsMac()));
        return main;
    }

    /** Joins the first plan from the main screen and starts its day's training. */
    static DoTrainingActivity firstPlanDay(Activity main) throws Exception {
        Activity attended = launch(TrainingJobsTest.joinFirstPlan(main));
        // The day screen is ready once its step container holds exactly one child.
        waitFor("day steps", () -> ((ViewGroup) attended.findViewById(R.id.step_containter)).getChildCount() == 1);
        attended.findViewById(R.id.btn_training_start).performClick();
        // The start button's next started intent is launched and cast, because the tests read
        // DoTrainingActivity's count field.
        return (DoTrainingActivity) launch(next(attended));
    }

    @Test
    public void planTrainingCountsTheRepsOfTheGripAndSavesTheDay() throws Exception {
        playableMedia();
        Grip grip = GripStandIn.install();
        freshGripManager();
        Activity main = mainWithGrip(grip, "13800000002", "mia12345");
        DoTrainingActivity training = firstPlanDay(main);

        idle(3000); // connects to the grip, announces the set
        grip.chooseCourse(0x1002); // hands at the standard push-up position (course 4098)
        grip.setHeld(true);
        idle(8000); // countdown
        TextView counter = training.findViewById(R.id.train_data_view).findViewById(R.id.counter);
        assertEquals(View.VISIBLE, training.findViewById(R.id.train_data_view).getVisibility());
        // Ten reps 1500 ms apart take 15000 ms. The 15500 ms idle lets the last rep reach the
        // counter.
        grip.doReps(10, 1500);
        idle(15500);
        assertEquals("10", counter.getText().toString());
        // training.count is the activity's own tally, checked alongside the text shown on screen.
        assertEquals(10, training.count);
        // the count's voice comes from the language's voice pack
        File voice = new File(FilePaths.getLocalizedAudioDir(training), "10.m4a");
        // The voice for a count is a file named after the number in the localized audio directory,
        // so count 10 maps to "10.m4a".
        waitFor("the count's voice file", voice::isFile);

        // 10 reps in each of the day's other two sets too (next skips the rest), then the last next twice ends the day
        for (int set = 2; set <= 3; set++) {
            training.findViewById(R.id.next_btn).performClick();
            idle(12000); // the set is announced, countdown
            grip.doReps(10, 1500);
            idle(15500);
        }
        training.findViewById(R.id.next_btn).performClick();
        training.findViewById(R.id.next_btn).performClick();
        Activity result = launch(next(training, TrainingResultActivity.class));
        // the server's total of the day, stored when the upload is answered, holds the 30 push-ups
        waitFor("day score", () -> {
            List<DayRecord> days = new DayRecordDao(result).getAll();
            // The detail is matched as JSON text: 3 sets of 10 reps give 30 under the key "4098".
            return days != null && days.stream().anyMatch(d -> d.getDetail().contains("{\"4098\":30}"));
        });
        // and the plan is on its second day: the day's state goes up in a request of its own, which the plans must come after
        Set<?> inFlight = ReflectionHelpers.getField(ReflectionHelpers.getField(VolleyRequestManager.getInstance(), "requestQueue"), "mCurrentRequests");
        // The set is read under its own lock, as Volley changes it under that lock.
        waitFor("the plan's day state", () -> { synchronized (inFlight) { return inFlight.stream().noneMatch(r -> r instanceof UpdateStateRequest); } });
        Activity myPlans = launch(new Intent(main, MyPlansActivity.class));
        RecyclerView plans = myPlans.findViewById(R.id.my_training_plan_list);
        waitFor("my plans", () -> plans.getAdapter().getItemCount() == 1);
        // "2/3day" is day 2 of 3, reached after the first day is finished.
        assertEquals("2/3day", ((TextView) row(plans, 0).findViewById(R.id.info_day)).getText().toString());
    }

    /** Hands put on the grips during a pause: on resume the install step says where they are. */
    @Test
    public void resumingShowsWhereTheHandsAreOnTheGrips() throws Exception {
        playableMedia();
        Grip grip = GripStandIn.install();
        freshGripManager();
        DoTrainingActivity training = firstPlanDay(mainWithGrip(grip, "13800000003", "leo12345"));
        idle(3000); // connects to the grip, waits for it at the standard push-up
        training.findViewById(R.id.pause_btn).performClick();
        // This is a different course from the 0x1002 the step waits for, so on resume the install
        // step reports where the hands are.
        grip.chooseCourse(0x1001); // hands at the narrow push-up position
        grip.setHeld(true);
        idle(500);
        training.findViewById(R.id.pause_view).findViewById(R.id.play_btn).performClick();
        idle(1000);
        TextView tip = training.findViewById(R.id.action_err_tip).findViewById(R.id.err_tip);
        assertEquals(training.getString(R.string.put_device_further), tip.getText().toString());
    }

    @Test
    public void countVolumeIsTurnedDownDuringAWorkout() throws Exception {
        playableMedia();
        Activity training = firstPlanDay(launch(logIn("13800000001", "coach123")));
        // The stored volume runs from 0 to 1 and is shown from 0 to 100, so 0.5 becomes 50.
        int before = Math.round(AppPreferences.getInstance().getCountVolume() * 100);

        training.findViewById(R.id.music_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View countVolume = dialog.findViewById(R.id.count_vol_seekbar);
        countVolume.findViewById(R.id.vol_down).performClick();
        // One vol_down press lowers the seek bar by 5, for example from 50 to 45.
        assertEquals(before - 5, ((SeekBar) countVolume.findViewById(R.id.vol_seek_bar)).getProgress());
        // The stored value follows the bar, so 45 is stored as 0.45, within 0.001.
        assertEquals((before - 5) / 100f, AppPreferences.getInstance().getCountVolume(), 0.001f);
    }

    @Test
    public void pkHomeShowsTheActivitiesAndMyRecord() throws Exception {
        Activity main = launch(logIn("13800000003", "leo12345"));
        main.findViewById(R.id.pk_entry).performClick();
        Intent pk = next(main);
        assertEquals(PKMainActivity.class.getName(), pk.getComponent().getClassName());
        Activity home = launch(pk);
        // The start button becomes enabled once the PK activities have loaded, so it serves as the
        // sign that the page is ready.
        waitFor("pk activities", () -> home.findViewById(R.id.start_pk_btn).isEnabled());
        // Both the PK count and the win count read "0" for this account.
        assertEquals("0", ((TextView) home.findViewById(R.id.pk_num)).getText().toString());
        assertEquals("0", ((TextView) home.findViewById(R.id.win_num)).getText().toString());
    }
}
