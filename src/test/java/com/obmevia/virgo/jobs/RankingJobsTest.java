package com.obmevia.virgo.jobs;

import static com.obmevia.virgo.jobs.JobScreens.launch;
import static com.obmevia.virgo.jobs.JobScreens.texts;
import static com.obmevia.virgo.jobs.JobScreens.waitFor;
import static com.obmevia.virgo.jobs.JobScreens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Spinner;

import com.obmevia.virgo.AppTestBase;
import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.quickstart.QuickStartResultActivity;
import com.obmevia.virgo.ui.activity.setting.GripScanResultActivity;
import com.obmevia.virgo.ui.activity.setting.RankingV2Activity;

import app.ui.adapter.MonthPickerAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Ranking jobs against the backend stand-in: rankings follow the records the app uploads. */
public class RankingJobsTest extends AppTestBase {

    @Test
    public void rankingsReflectUploadedRecords() throws Exception {
        logIn("13800000002", "mia12345");
        // Mia pairs her grip (the pair result screen as the grip scan opens it); workouts carry its name.
        Intent pair = new Intent(RuntimeEnvironment.getApplication(), GripScanResultActivity.class);
        pair.putExtra("gripmac", "C4:BE:84:71:A2:3D");
        launch(pair).findViewById(R.id.finish).performClick();
        // Two quick-start workouts end, one last month and one now: each result screen, opened as the GYM
        // room opens it, uploads its record.
        java.util.Calendar lastMonth = java.util.Calendar.getInstance();
        lastMonth.set(java.util.Calendar.DAY_OF_MONTH, 1);
        lastMonth.add(java.util.Calendar.DAY_OF_MONTH, -1);
        for (long start : new long[] {lastMonth.getTimeInMillis(), System.currentTimeMillis() - 300000}) {
            HashMap<Integer, Integer> counts = new HashMap<>();
            counts.put(1, 30);
            Intent result = new Intent(RuntimeEnvironment.getApplication(), QuickStartResultActivity.class);
            result.putExtra("result_map", counts);
            result.putExtra("start_time", start);
            result.putExtra("total_time", 300);
            result.putExtra("total_calories", 50000);
            // the screen is turned once: the recreated screen does not upload the record again
            JobScreens.start(result).recreate();
            for (int i = 0; i < 40; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
        }

        // The rankings (as the drawer opens them) put Mia first on calories.
        Activity ranking = launch(new Intent(RuntimeEnvironment.getApplication(), RankingV2Activity.class));
        waitForText(ranking, "#1");
        // Her friends' ranking; the type switch ranks them on push-ups instead, by count.
        ((View) JobScreens.find(ranking, "Friend").getParent()).performClick();
        ViewPager pages = ranking.findViewById(R.id.viewpager);
        View friends = pages.getChildAt(pages.getCurrentItem()).findViewById(R.id.user_list);
        waitFor("friends' ranking", () -> texts(JobScreens.laidOut(friends)).contains("50 Calories"));
        ((Spinner) JobScreens.find(ranking, "All (calories)").getParent()).setSelection(1);
        waitFor("friends' push-up ranking", () -> texts(JobScreens.laidOut(friends)).contains("30 reps"));

        // Last month's history shows her first place.
        ranking.findViewById(R.id.history).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment history = null;
        for (Fragment f : ranking.getFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) history = (DialogFragment) f;
        }
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 200 && !shown.contains("1st"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            shown = texts(history.getDialog().getWindow().getDecorView());
        }
        assertTrue(shown.toString(), shown.contains("1st"));
    }

    @Test
    public void monthPickerWithinOneYearStopsAtItsLastMonth() {
        // months 3 to 6 of one year: September can be neither picked nor asked for
        MonthPickerAdapter months = new MonthPickerAdapter(RuntimeEnvironment.getApplication(), 2024, 3, 2024, 6);
        months.setYearAndMonth(2024, 9);
        assertEquals(6, months.getMonth());
        assertFalse(months.isMonthEnabled(8));
    }
}
