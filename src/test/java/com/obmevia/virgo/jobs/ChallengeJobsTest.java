/*
 * Drives the challenge jobs on Robolectric. The first test goes from the PK home's carousel to the
 * challenge ranking and then to the moving screen, where a grip paired through PkCountingJobsTest
 * does reps whose count must show. The second builds the moving screen on its own and checks what
 * its teardown leaves behind. The idle waits between grip actions give the screen's connection,
 * prompts and countdown time to pass.
 */
package com.obmevia.virgo.jobs;

import static com.obmevia.virgo.jobs.JobScreens.idle;
import static com.obmevia.virgo.jobs.JobScreens.launch;
import static com.obmevia.virgo.jobs.JobScreens.next;
import static com.obmevia.virgo.jobs.JobScreens.runUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.obmevia.grip.Grip;
import com.obmevia.virgo.AppTestBase;
import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.gymroom.GymChallengeActivity;
import com.obmevia.virgo.ui.activity.offline.MovingActivity;
import com.obmevia.virgo.ui.activity.pk.PKMainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import app.ui.adapter.AppPreferences;

/** Challenge ranking of the KOL activity, opened from the PK home, and the one-minute challenge counted by the grip stand-in. */
public class ChallengeJobsTest extends AppTestBase {

    /**
     * Six reps 1.5 seconds apart must show as "6" on the challenge's counter.
     */
    @Test
    public void challengeShowsTheActivityAndCountsTheGripsReps() throws Exception {
        logIn();
        Grip grip = PkCountingJobsTest.pairedGrip();
        // the PK home's carousel, swiped on to the one-minute challenge's page, opens it
        Activity home = launch(new Intent(RuntimeEnvironment.getApplication(), PKMainActivity.class));
        // Waiting for a page title makes sure the carousel has its pages before it is moved.
        JobScreens.waitForText(home, "Push-up duel");
        ViewPager carousel = home.findViewById(R.id.pager);
        // The one-minute challenge sits two pages on from the carousel's current page.
        carousel.setCurrentItem(carousel.getCurrentItem() + 2);
        JobScreens.idle(1000);
        AssessmentPkJobsTest.clickRow(JobScreens.find(home, "One-minute challenge"));
        Activity ranking = launch(next(home, GymChallengeActivity.class));
        TextView name = ranking.findViewById(R.id.name);
        // The activity name comes from the server, so the loop runs until the name view is filled.
        runUntil(() -> name.getText().length() != 0);
        assertEquals("Push-ups in one minute", name.getText().toString());
        ranking.findViewById(R.id.btn_challenge).performClick();
        Intent next = next(ranking);
        assertEquals(MovingActivity.class.getName(), next.getComponent().getClassName());

        Activity moving = launch(next);
        idle(3000); // the grip connects
        grip.chooseCourse(4098); // the user takes the push-up position of the challenge
        grip.setHeld(true);
        idle(14000); // prompt and countdown
        // Six reps 1500 ms apart; the idle below allows their 9000 ms plus 500 ms for the last one
        // to be counted.
        grip.doReps(4098, 6, 1500);
        idle(6 * 1500 + 500);
        // The counter is nested inside pk_data_view.
        TextView counter = moving.findViewById(R.id.pk_data_view).findViewById(R.id.counter);
        assertEquals("6", counter.getText().toString());
    }

    /** Leaving the challenge screen releases its background music and keeps the user's music volume. */
    @Test
    public void leavingTheChallengeReleasesItsMusic() throws Exception {
        logIn();
        // Read before the screen opens, so any change the screen makes to the stored volume would
        // show.
        float volume = AppPreferences.getInstance().getMusicVolume();
        // start returns the controller, so the lifecycle can be driven step by step below.
        ActivityController<? extends Activity> moving = JobScreens.start(new Intent(RuntimeEnvironment.getApplication(), MovingActivity.class));
        // The MediaPlayer sits in the private mediaPlayer field of the screen's musicPlayer and is
        // read by reflection.
        MediaPlayer music = ReflectionHelpers.getField(ReflectionHelpers.getField(moving.get(), "musicPlayer"), "mediaPlayer");
        moving.pause().stop().destroy();
        // END is the state a MediaPlayer reaches after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
        // A delta of 0 means the stored volume must be exactly the same.
        assertEquals(volume, AppPreferences.getInstance().getMusicVolume(), 0f);
    }
}
