/*
 * Runs the PK (challenge) flow end to end. A random PK is started through the Volley queue, and
 * the PK screen is launched with the course and record in the form PkConfirmActivity passes them.
 * GripStandIn is then held and made to do reps so the on-screen counter and the uploaded score can
 * be checked. Both helpers depend on logIn having run first, because the request and the grip
 * address are tied to the cached user. The second test has two accounts play one friend PK. It
 * then checks that the loser's "PK again" shows up on the winner's PK home as a new challenge on
 * the same course.
 */
package com.obmevia.virgo.jobs;

import static com.obmevia.virgo.jobs.JobScreens.idle;
import static com.obmevia.virgo.jobs.JobScreens.launch;
import static com.obmevia.virgo.jobs.JobScreens.next;
import static com.obmevia.virgo.jobs.JobScreens.runUntil;
import static com.obmevia.virgo.jobs.JobScreens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obmevia.grip.Grip;
import com.obmevia.grip.GripStandIn;
import com.obmevia.virgo.AppTestBase;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.pk.PKRecord;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.model.db.training.CourseDao;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.pk.StartPKResponse;
import com.obmevia.virgo.net.pk.StartFriendPKRequest;
import com.obmevia.virgo.net.pk.StartRandomPKRequest;
import com.obmevia.virgo.net.pk.UploadPKScoreRequest;
import com.obmevia.virgo.ui.activity.pk.PKMainActivity;
import com.obmevia.virgo.ui.activity.pk.PKResultActivity;
import com.obmevia.virgo.ui.activity.pk.PkConfirmActivity;
import com.obmevia.virgo.ui.activity.pk.PKingActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import com.android.volley.Response;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.atomic.AtomicReference;

/** PK in progress (counted by the grip stand-in) and PK result. */
public class PkCountingJobsTest extends AppTestBase {

    /** Starts a random PK for the logged-in user the way PK home does and returns the server's record. */
    static PKRecord startRandomPk() throws Exception {
        // The listener may run off the test thread, so an AtomicReference carries the record back
        // to this method for polling.
        final AtomicReference<PKRecord> record = new AtomicReference<>();
        // The error listener is null, so only a successful response ever fills the reference. The
        // arguments 0 and 1 are passed through unchanged.
        VolleyRequestManager.addRequest(new StartRandomPKRequest(0, 1, new Response.Listener<StartPKResponse>() {
            @Override
            public void onResponse(StartPKResponse response) {
                record.set(response.getPkRecord());
            }
        }, null));
        runUntil(() -> record.get() != null);
        assertNotNull(record.get());
        return record.get();
    }

    /** The grip stand-in installed and remembered as the user's grip, as pairing in the grips manager leaves it. */
    static Grip pairedGrip() throws ReflectiveOperationException {
        // the platform's media player: audio files on disk cannot be played here (the prompt goes on at once),
        // the bundled music and the videos play for an hour
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // The data source keeps its path in a private dataSource field, so reflection reads it
            // to decide how each source behaves.
            try {
                java.lang.reflect.Field path = source.getClass().getDeclaredField("dataSource");
                path.setAccessible(true);
                // Returning null for an absolute path makes the shadow treat local files as
                // unplayable. Any other source gets a duration of 3600000 ms, which is one hour.
                return ((String) path.get(source)).startsWith("/") ? null : new ShadowMediaPlayer.MediaInfo(3600000, 0);
            } catch (ReflectiveOperationException e) {
                // A reflection failure is rethrown as an AssertionError so the test fails instead
                // of every source being treated as playable.
                throw new AssertionError(e);
            }
        });
        Grip grip = GripStandIn.install();
        CountingJobsTest.freshGripManager();
        UserInfoCache.getInstance().setGripsMac(grip.getAddress());
        return grip;
    }

    @Test
    public void pkCountsTheGripsRepsAndUploadsThemToTheResult() throws Exception {
        logIn();
        Grip grip = pairedGrip();
        PKRecord record = startRandomPk();
        // The course is read from the local database by the id the server put in the record, so
        // the screen and the record refer to the same course.
        Course course = new CourseDao(RuntimeEnvironment.getApplication()).getCourse(record.getCourse_id());

        // as PkConfirmActivity starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PKingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("pk_course", course);
        bundle.putParcelable("pk_record", record);
        intent.putExtras(bundle);
        Activity pk = launch(intent);
        idle(3000); // the grip connects and the screen asks for the grips in place
        grip.chooseCourse(record.getCourse_id()); // the user takes the push-up position of the course
        grip.setHeld(true);
        // 13000 ms covers the count prompt and the countdown before reps start counting.
        idle(13000); // count prompt and countdown
        grip.doReps(record.getCourse_id(), 7, 1500);
        // Seven reps at 1500 ms intervals take 10500 ms. The extra 500 ms brings the wait to 11000
        // ms, so the last rep has been counted before the counter is read.
        idle(7 * 1500 + 500);
        TextView counter = pk.findViewById(R.id.pk_data_view).findViewById(R.id.counter);
        assertEquals("7", counter.getText().toString());

        // the user ends the PK early and confirms: the count is uploaded and the result opens
        pk.findViewById(R.id.stop_btn).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // next returns the Intent that the PK screen started after the confirmation, without
        // launching it.
        Intent result = next(pk);
        assertEquals(PKResultActivity.class.getName(), result.getComponent().getClassName());
        PKRecord uploaded = result.getParcelableExtra("pk_record");
        // The logged-in user started the PK, so the counted reps arrive as the from-side score.
        assertEquals(7, uploaded.getFrom_score());

        // The result page of the sender, who may poke the opponent who has not played yet
        Activity page = launch(result);
        // The poke button is used before the opponent has played, and success is seen only through
        // the toast.
        page.findViewById(R.id.poke_btn).performClick();
        waitForToast(R.string.poke_success);
    }

    /** Leo lost Mia's PK (10 coins at stake); "PK again" on his result challenges her again. */
    @Test
    public void pkAgainChallengesTheSameFriendAgain() throws Exception {
        logIn("13800000002", "mia12345");
        AtomicReference<PKRecord> sent = new AtomicReference<>();
        // Course 4098 is the one the rematch must repeat at the end of this test, and 10 is the
        // stake.
        VolleyRequestManager.addRequest(new StartFriendPKRequest(0, 3, 10, 4098, 1, 60, r -> sent.set(r.getPkRecord()), null));
        runUntil(() -> sent.get() != null);
        int pk = sent.get().getPk_id();
        // Each score upload runs under whichever account is logged in at that moment. The sender
        // posts 7, and after switching accounts the opponent posts 5, so the opponent loses.
        PeopleJobsTest.send((ok, err) -> new UploadPKScoreRequest(pk, 7, ok, err));
        logIn("13800000003", "leo12345");
        PeopleJobsTest.send((ok, err) -> new UploadPKScoreRequest(pk, 5, ok, err));

        // as the PK's result push opens it; the lost result offers "PK again" once its sound has played
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Activity page = launch(new Intent(RuntimeEnvironment.getApplication(), PKResultActivity.class).putExtra("pk_record_id", pk));
        JobScreens.waitForText(page, "Mia");
        View again = page.findViewById(R.id.pk_again);
        // runWithClock advances the clock until the button becomes visible, because the button
        // appears only after the sound ends.
        JobScreens.runWithClock(() -> again.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, again.getVisibility());
        again.performClick();
        waitForToast(R.string.pk_again_success);

        // Mia's PK home: the stake she won in her balance, and Leo's new challenge waiting for her
        logIn("13800000002", "mia12345");
        Activity home = launch(new Intent(RuntimeEnvironment.getApplication(), PKMainActivity.class));
        AssessmentPkJobsTest.showPkRecords(home);
        // This waits until the balance reads 510, which includes the won stake.
        JobScreens.waitFor(() -> "510".contentEquals(((TextView) home.findViewById(R.id.bean_num)).getText()));
        JobScreens.waitForText(home, home.getString(R.string.your_turn)).performClick();
        // The "your turn" row opens the confirm screen. Its record must come from the loser's
        // account and use the same course.
        PKRecord rematch = next(home, PkConfirmActivity.class).getParcelableExtra("pk_record");
        assertEquals(3, rematch.getFrom_uid());
        assertEquals(4098, rematch.getCourse_id());
    }
}
