/*
 * Exercises the training, PK, calibration, challenge and offline screens against the backend and a
 * simulated grip. Each test logs in, opens a screen through JobScreens and drives it with clicks,
 * dialog buttons and grip actions. It lets time pass with idle or waitFor so timers and network
 * replies land. The assertions then read views, the Intent a screen starts next, or a record
 * fetched again through VolleyRequestManager. Tests that use a grip install a new one and call
 * freshGripManager so that no connection state carries over from an earlier test.
 */
package com.obmevia.virgo.jobs;

import static com.obmevia.virgo.jobs.CountingJobsTest.freshGripManager;
import static com.obmevia.virgo.jobs.CountingJobsTest.playableMedia;
import static com.obmevia.virgo.jobs.JobScreens.findText;
import static com.obmevia.virgo.jobs.JobScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.mikephil.charting.charts.LineChart;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obmevia.grip.Grip;
import com.obmevia.grip.GripStandIn;
import com.obmevia.virgo.AppTestBase;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.calibration.BandCalibration;
import com.obmevia.virgo.model.db.pk.PKRecord;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.model.db.training.CourseDao;
import com.obmevia.virgo.model.db.user.UserInfoDao;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.calibration.GetBandCalibrationListRequest;
import com.obmevia.virgo.net.pk.GetPkRecordRequest;
import com.obmevia.virgo.net.pk.StartFriendPKRequest;
import com.obmevia.virgo.net.training.PlanStepWrapper;
import com.obmevia.virgo.ui.activity.MainActivity;
import com.obmevia.virgo.ui.activity.assessment.AssessmentActivity;
import com.obmevia.virgo.ui.activity.assessment.AssessmentResultV2Activity;
import com.obmevia.virgo.ui.activity.assessment.StartAssessmentActivity;
import com.obmevia.virgo.ui.activity.calibration.CalibrationActivity;
import com.obmevia.virgo.ui.activity.calibration.CalibrationEntryActivity;
import com.obmevia.virgo.ui.activity.gymroom.ChallengeResultActivity;
import com.obmevia.virgo.ui.activity.gymroom.GymChallengeActivity;
import com.obmevia.virgo.ui.activity.lab.MultiAccelerationActivity;
import com.obmevia.virgo.ui.activity.offline.HKOfflineRankingActivity;
import com.obmevia.virgo.ui.activity.offline.HKOfflineResultActivity;
import com.obmevia.virgo.ui.activity.pk.FriendPKSettingActivity;
import com.obmevia.virgo.ui.activity.pk.PKActDetailActivity;
import com.obmevia.virgo.ui.activity.pk.PKMainActivity;
import com.obmevia.virgo.ui.activity.pk.PKResultActivity;
import com.obmevia.virgo.ui.activity.pk.PKingActivity;
import com.obmevia.virgo.ui.activity.pk.PkConfirmActivity;
import com.obmevia.virgo.ui.activity.pk.SelectFriendActivity;
import com.obmevia.virgo.ui.activity.quickstart.VideoPreViewActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.service.bleservice.MoveITBLEManager;
import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Assessment, PK, calibration, challenge claim, offline result, previews, lab. */
public class AssessmentPkJobsTest extends AppTestBase {

    @Test
    public void assessmentLoadsCountsTheGripsRepsAndShowsTheResult() throws Exception {
        playableMedia();
        logIn("13800000003", "leo12345"); // a member of Coach Lin's team, whose portrait the assessment shows
        Grip grip = GripStandIn.install();
        freshGripManager();
        // The cached grip address is set to this grip's address, and that is the address the
        // assessment connects to.
        UserInfoCache.getInstance().setGripsMac(grip.getAddress());
        Activity prepare = JobScreens.launch(new Intent(RuntimeEnvironment.getApplication(), AssessmentActivity.class));
        // The preparation screen moves on by itself, and only the Intent it starts is kept. The
        // start screen is then built by hand below.
        Intent intent = JobScreens.next(prepare, StartAssessmentActivity.class);
        // The screen is built by hand rather than through JobScreens.launch so the test keeps the
        // controller and can give the window focus next.
        ActivityController<StartAssessmentActivity> controller = Robolectric.buildActivity(StartAssessmentActivity.class, intent).setup();
        StartAssessmentActivity test = controller.get();
        // setup does not grant window focus, so it is granted here before any grip action.
        controller.windowFocusChanged(true);
        idle(3000); // connects, announces the first step
        // The same course number, 4098, is passed to doReps below, so the reps count toward the
        // chosen course.
        grip.chooseCourse(4098);
        grip.setHeld(true);
        idle(13000); // countdown
        // Seven reps at 1500 ms each take 10500 ms. The idle below runs 7 * 1500 + 500 = 11000 ms,
        // which leaves half a second for the last rep to reach the counter.
        grip.doReps(4098, 7, 1500);
        idle(7 * 1500 + 500);
        assertEquals("7", ((TextView) test.findViewById(R.id.train_data_view).findViewById(R.id.counter)).getText().toString());

        // the user ends the test and confirms: the count so far goes to the result page
        test.findViewById(R.id.exit_btn).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The positive button leads to the result screen, and its Intent carries the count so far
        // as the score of the first step in the wrapper.
        Intent result = JobScreens.next(test, AssessmentResultV2Activity.class);
        PlanStepWrapper wrapper = result.getParcelableExtra("plan_step_wrap");
        // The score is 7 because the test was ended right after the seventh rep, before any more
        // were counted.
        assertEquals(7, wrapper.getPlanStepList(0).get(0).getScore());

        // The result is submitted; the server's answer gives the level and turns retry into share
        Activity page = JobScreens.launch(result);
        // Polling the button text avoids a fixed delay, and the level is read only after the
        // switch, once it holds the server's answer.
        TextView share = page.findViewById(R.id.button);
        JobScreens.waitFor(() -> page.getString(R.string.share).equals(share.getText().toString()));
        assertEquals("LEVEL 1", ((TextView) page.findViewById(R.id.level)).getText().toString());
        page.findViewById(R.id.exit_btn).performClick();
        JobScreens.next(page, MainActivity.class);
    }

    @Test
    public void joinAndQuitARandomPkActivity() throws Exception {
        logIn("13800000003", "leo12345");
        Activity home = JobScreens.launch(new Intent(RuntimeEnvironment.getApplication(), PKMainActivity.class));
        // The enabled start button is taken as the sign that the page has loaded before the
        // activity row is searched for.
        JobScreens.waitFor(() -> home.findViewById(R.id.start_pk_btn).isEnabled());
        // the carousel page of the rope race, which Leo has not joined
        clickRow(JobScreens.find(home, "Rope race"));
        Intent browse = JobScreens.next(home, PKActDetailActivity.class);
        Activity detail = JobScreens.launch(browse);
        detail.findViewById(R.id.attend_btn).performClick();
        // Each click is followed by a wait for the other button to appear, so the quit click never
        // runs before the join has taken effect.
        JobScreens.waitFor(() -> detail.findViewById(R.id.quit_btn).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.quit_btn).performClick();
        JobScreens.waitFor(() -> detail.findViewById(R.id.attend_btn).getVisibility() == View.VISIBLE);
    }

    @Test
    public void challengeAFriendToPk() throws Exception {
        JobScreens.launch(logIn("13800000002", "mia12345")); // the main screen syncs the friends
        UserInfoDao friends = new UserInfoDao(RuntimeEnvironment.getApplication());
        // The test waits until the main screen's sync has stored user 3, the friend picked below,
        // before the selection screen opens.
        JobScreens.waitFor(() -> friends.getUserInfo(3) != null);
        Activity select = JobScreens.launch(new Intent(RuntimeEnvironment.getApplication(), SelectFriendActivity.class));
        RecyclerView list = select.findViewById(R.id.user_list);
        clickRow(findText(list, "Leo"));
        Activity setting = JobScreens.launch(JobScreens.next(select, FriendPKSettingActivity.class));
        TextView project = setting.findViewById(R.id.project_name);
        // The project name appearing shows the screen has loaded its data before the time is
        // changed.
        JobScreens.waitFor(() -> project.getText().length() > 0);
        // a two-minute PK, picked on the time dialog
        setting.findViewById(R.id.time_rl).performClick();
        MaterialDialog time = (MaterialDialog) ShadowDialog.getLatestDialog();
        NumberPicker minutes = (NumberPicker) time.findViewById(R.id.minute_picker);
        minutes.setValue(2);
        // NumberPicker.setValue does not call the change listener, so the dialog's listener is
        // called directly with old value 1 and new value 2, as a user's scroll would.
        shadowOf(minutes).getOnValueChangeListener().onValueChange(minutes, 1, 2);
        time.getActionButton(DialogAction.POSITIVE).performClick();
        setting.findViewById(R.id.ok_btn).performClick();
        // The confirm screen's Intent carries the record that was built, with user 2 challenging
        // user 3.
        PKRecord record = JobScreens.next(setting, PkConfirmActivity.class).getParcelableExtra("pk_record");
        assertEquals(3, record.getTo_uid());
        assertEquals(2, record.getFrom_uid());
        // The two minutes picked in the dialog become 2 * 60 = 120.
        assertEquals(120, record.getProj_param()); // seconds
    }

    @Test
    public void answerAPkChallengeAcceptOrReject() throws Exception {
        logIn("13800000002", "mia12345");
        AtomicReference<PKRecord> sent = new AtomicReference<>();
        // The challenge is created directly through the request queue rather than through the
        // screens. The first argument is the current time in seconds. Errors are ignored, so a
        // failed request makes the wait below time out instead of failing at once.
        VolleyRequestManager.addRequest(new StartFriendPKRequest((int) (System.currentTimeMillis() / 1000), 3, 1, 4098, 1, 60,
                r -> sent.set(r.getPkRecord()), e -> { }));
        JobScreens.waitFor(() -> sent.get() != null);

        // Logging in as user 3 switches the cached user, so the screens below act for the
        // challenged side.
        logIn("13800000003", "leo12345");
        // as the PK push opens it
        Intent push = new Intent(RuntimeEnvironment.getApplication(), PkConfirmActivity.class)
                .putExtra("pk_record_id", sent.get().getPk_id());
        // Only the record id is passed, so the screen has to fetch the record itself. The mate's
        // name appearing shows that fetch is done.
        Activity confirm = JobScreens.launch(push);
        TextView mate = confirm.findViewById(R.id.mate_name);
        JobScreens.waitFor(() -> mate.getText().length() > 0);
        confirm.findViewById(R.id.ok_btn).performClick();
        // Accepting opens the PK screen with the same record, matched here by its id.
        assertEquals(sent.get().getPk_id(), ((PKRecord) JobScreens.next(confirm, PKingActivity.class)
                .getParcelableExtra("pk_record")).getPk_id());

        // The same push is opened a second time so the reject path runs on the same record.
        Activity again = JobScreens.launch(push);
        JobScreens.waitFor(() -> ((TextView) again.findViewById(R.id.mate_name)).getText().length() > 0);
        again.findViewById(R.id.surrend_btn).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        JobScreens.next(again, PKMainActivity.class);
        AtomicReference<PKRecord> after = new AtomicReference<>();
        VolleyRequestManager.addRequest(new GetPkRecordRequest(sent.get().getPk_id(), r -> after.set(r.getPkRecord()), e -> { }));
        JobScreens.waitFor(() -> after.get() != null);
        // The record is read back from the server, and a current step of 4 is what the rejection
        // must leave.
        assertEquals(4, after.get().getCurr_step());

        // Mia's PK home offers the rejected PK's result, which tells her she has been rejected.
        logIn("13800000002", "mia12345");
        Activity home = JobScreens.launch(new Intent(RuntimeEnvironment.getApplication(), PKMainActivity.class));
        // The records sit below the carousel, so the list is scrolled before the check-result text
        // is searched for.
        showPkRecords(home);
        JobScreens.find(home, home.getString(R.string.check_result)).performClick();
        Activity result = JobScreens.launch(JobScreens.next(home, PKResultActivity.class));
        JobScreens.waitForText(result, result.getString(R.string.has_been_rejected));
    }

    @Test
    public void labChartsTheGripsMotionSamples() throws Exception {
        Grip grip = GripStandIn.install();
        freshGripManager();
        MoveITBLEManager.getInstance().connect(grip.getAddress()); // the grip connected on an earlier screen
        // The two seconds let the connection finish before the lab screen opens.
        idle(2000);
        Activity lab = JobScreens.launch(new Intent(RuntimeEnvironment.getApplication(), MultiAccelerationActivity.class));
        idle(500);
        // The press to 3000 and the release to 0 are each followed by idle time so their samples
        // reach the chart.
        grip.squeeze(3000);
        idle(500);
        grip.squeeze(0);
        idle(500);
        LineChart chart = lab.findViewById(R.id.chart);
        // six channels, each with the sample sent on entering the second mode, the press and the release
        assertEquals(6, chart.getData().getDataSets().size());
        assertEquals(6 * 3, chart.getData().getEntryCount());
    }

    @Test
    public void calibrateTheBand() throws Exception {
        logIn();
        Grip grip = GripStandIn.install();
        freshGripManager();
        UserInfoCache.getInstance().setGripsMac(grip.getAddress());
        Activity entry = JobScreens.launch(new Intent(RuntimeEnvironment.getApplication(), CalibrationEntryActivity.class)
                .putExtra("mac", grip.getAddress()));
        RecyclerView devices = entry.findViewById(R.id.recycler_view);
        devices.getChildAt(1).performClick(); // only the band: the ab wheel and the push-up board unticked
        devices.getChildAt(2).performClick();
        entry.findViewById(R.id.btn_calibration).performClick();
        Intent intent = JobScreens.next(entry, CalibrationActivity.class);
        // With only the band left chosen, the extra is 1.
        assertEquals(1, intent.getIntExtra("calibration_indexs", 0));

        Activity calibration = JobScreens.launch(intent);
        ShadowDialog.getLatestDialog().dismiss(); // the band level as it was
        idle(2000); // connects
        grip.setHeld(false);
        grip.plugInto(DeviceType.RESISTANT_BAND);
        idle(4000); // plugged in; hands off for the countdown
        grip.setHeld(true);
        grip.squeeze(200); // band over the shoulder
        // Each pressure is held for six seconds, and the readings 200 and 300 are the ones the
        // saved calibration must show.
        idle(6000);
        grip.squeeze(300); // band over the head
        idle(6000);
        idle(2500); // the finished page, then the screen closes
        assertTrue(calibration.isFinishing());

        AtomicReference<List<BandCalibration>> saved = new AtomicReference<>();
        // The calibration is read back from the server rather than from the local database, so the
        // check proves the upload happened.
        VolleyRequestManager.addRequest(new GetBandCalibrationListRequest(r -> saved.set(r.getData()), e -> { }));
        JobScreens.waitFor(() -> saved.get() != null);
        // The first entry holds the two pressures that were held: 200 as the minimum and 300 as
        // the maximum.
        assertEquals(200, saved.get().get(0).getMinPressure());
        assertEquals(300, saved.get().get(0).getMaxPressure());
    }

    @Test
    public void aChallengeScoreIsClaimedByScanningTheCode() throws Exception {
        logIn();
        // as the one-minute challenge ends with 9 push-ups
        Activity result = JobScreens.launch(new Intent(RuntimeEnvironment.getApplication(), ChallengeResultActivity.class)
                .putExtra("count", 9));
        ImageView code = result.findViewById(R.id.qrcode);
        // The code is only drawn once the view holds a bitmap, so the test waits for that before
        // reading pixels.
        JobScreens.waitFor(() -> code.getDrawable() instanceof BitmapDrawable);

        // Leo scans the code on the screen
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // getPixels fills the array row by row with the width as the stride, which is the layout
        // RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // Appending &uid=3 needs the decoded url to carry a query string already. Opening it acts
        // as user 3's scan, and only a 200 response lets the test go on.
        HttpURLConnection scan = (HttpURLConnection) new URL(url + "&uid=3").openConnection();
        assertEquals(200, scan.getResponseCode());
        scan.disconnect();

        // runWithClock is used instead of waitFor here because the check happens on a two-second
        // poll, which only runs if the clock moves.
        JobScreens.runWithClock(() -> shadowOf(result).peekNextStartedActivity() != null); // the screen asks every two seconds who scanned the code
        // The ranking opened next must list user 3, the one who scanned the code.
        Activity ranking = JobScreens.launch(JobScreens.next(result, GymChallengeActivity.class));
        JobScreens.waitForText(ranking, "Leo");
    }

    @Test
    public void previewTheCourseVideos() throws Exception {
        logIn(); // loads the courses
        CourseDao courses = new CourseDao(RuntimeEnvironment.getApplication());
        // Courses 4098 and then 4097 set the preview's order, and position 0 is shown first.
        ArrayList<Course> list = new ArrayList<>(Arrays.asList(courses.getCourse(4098), courses.getCourse(4097)));
        // as the assessment's info button opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPreViewActivity.class);
        Bundle extras = new Bundle();
        extras.putParcelableArrayList("courselist", list);
        extras.putString("coursetitle", "Push-up starter");
        extras.putInt("courseinitposition", 0);
        extras.putInt("owner_id", 1);
        intent.putExtras(extras);
        Activity preview = JobScreens.launch(intent);
        TextView name = preview.findViewById(R.id.name);
        assertEquals(list.get(0).getName(), name.getText().toString());
        preview.findViewById(R.id.next).performClick();
        // The main looper is run so any work the click posted is done before the name is read.
        ShadowLooper.idleMainLooper();
        assertEquals(list.get(1).getName(), name.getText().toString());
        // The position counter counts from one, so the second course shows 2.
        assertEquals("2", ((TextView) preview.findViewById(R.id.current_course)).getText().toString());
    }

    @Test
    public void anOfflineScoreGetsANameAndPortraitAndJoinsTheRanking() throws Exception {
        logIn();
        // Camera permission is granted beforehand so the portrait click goes straight to the
        // camera intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        ProviderInfo media = new ProviderInfo();
        media.authority = MediaStore.AUTHORITY;
        // MediaScanner is registered under the media store authority, so the app's calls to that
        // provider reach it.
        Robolectric.buildContentProvider(MediaScanner.class).create(media);
        Activity result = JobScreens.launch(new Intent(RuntimeEnvironment.getApplication(), HKOfflineResultActivity.class)
                .putExtra("count", 12));
        // The name typed into the dialog and confirmed here is the name the ranking must show at
        // the end.
        result.findViewById(R.id.name).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText().setText("Runner Kim");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        // the portrait: a photo from the camera, then cropped
        result.findViewById(R.id.portrait).performClick();
        // getNextStartedActivity removes the Intent it returns, so each started screen is read
        // only once.
        Intent camera = shadowOf(result).getNextStartedActivity();
        // A real picture is written at the camera's output uri before its result is delivered,
        // because the app goes on with the file that uri names.
        photo(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(result).receiveResult(camera, Activity.RESULT_OK, null);
        // After the camera result the app starts the crop screen. Its output uri is filled the
        // same way and sent back as the crop result.
        Intent crop = shadowOf(result).getNextStartedActivity();
        Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        photo(cropped);
        shadowOf(result).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));

        result.findViewById(R.id.done_btn).performClick();
        Activity ranking = JobScreens.launch(JobScreens.next(result, HKOfflineRankingActivity.class));
        JobScreens.waitForText(ranking, "Runner Kim");
    }

    /** The platform's media scanner, which the camera intent asks for the photo's uri: the file stays as it is. */
    public static class MediaScanner extends JobScreens.EmptyProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
    }

    /** A small picture at the file the uri names. */
    private static void photo(Uri uri) throws Exception {
        // The uri's path is used as a file path, so this helper suits file uris.
        JobScreens.picture(new File(uri.getPath()));
    }

    /** Waits for the PK home's records and scrolls down to them, below the carousel. */
    static void showPkRecords(Activity home) throws InterruptedException {
        // The wait matches part of the text, namely the my-PK heading that comes with the records.
        JobScreens.waitForPart(home, home.getString(R.string.my_pk));
        ListView records = home.findViewById(R.id.record_list);
        // Selecting the last row scrolls the list to its end, and the half-second idle lets the
        // scroll settle.
        records.setSelection(records.getCount() - 1);
        JobScreens.idle(500);
    }

    /** Clicks the list row or page that shows the view. */
    static void clickRow(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        // The loop above climbs parents until one has a click listener, so the view must lie
        // inside a clickable row or page.
        view.performClick();
    }
}
