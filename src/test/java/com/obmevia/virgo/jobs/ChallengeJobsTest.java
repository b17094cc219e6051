package com.obmevia.virgo.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.obmevia.grip.Grip;
import com.obmevia.virgo.AppTestBase;
import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.gymroom.GymChallengeActivity;
import com.obmevia.virgo.ui.activity.offline.MovingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** C21 challenge ranking of the KOL activity and C19 the one-minute challenge counted by the grip stand-in. */
public class ChallengeJobsTest extends AppTestBase {

    @Test
    public void challengeShowsTheActivityAndCountsTheGripsReps() throws Exception {
        logIn();
        Grip grip = PkCountingJobsTest.pairedGrip();
        GymChallengeActivity ranking = SettingsJobsTest.open(GymChallengeActivity.class);
        TextView name = ranking.findViewById(R.id.name);
        for (int i = 0; i < 200 && name.getText().length() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals("Push-ups in one minute", name.getText().toString());
        ranking.findViewById(R.id.btn_challenge).performClick();
        Intent next = PkCountingJobsTest.waitForNext(ranking);
        assertEquals(MovingActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<MovingActivity> controller = Robolectric.buildActivity(MovingActivity.class, next).setup();
        MovingActivity moving = controller.get();
        controller.windowFocusChanged(true);
        PkCountingJobsTest.idle(3000); // the grip connects
        grip.chooseCourse(4098); // the user takes the push-up position of the challenge
        grip.setHeld(true);
        PkCountingJobsTest.idle(14000); // prompt and countdown
        grip.doReps(4098, 6, 1500);
        PkCountingJobsTest.idle(6 * 1500 + 500);
        TextView counter = moving.findViewById(R.id.pk_data_view).findViewById(R.id.counter);
        assertEquals("6", counter.getText().toString());
    }
}
