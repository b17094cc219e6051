package com.obmevia.virgo.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.obmevia.virgo.AppTestBase;
import com.obmevia.virgo.ui.activity.assessment.AssessmentActivity;
import com.obmevia.virgo.ui.activity.assessment.StartAssessmentActivity;

import org.junit.Test;

/** C14 prepare the assessment: the plan and its course files are loaded, then the test itself opens. */
public class AssessmentJobsTest extends AppTestBase {

    @Test
    public void assessmentLoadsThePlanAndOpensTheTest() throws Exception {
        logIn();
        // the drawer's "assessment" entry
        AssessmentActivity prepare = JobScreens.launch(AssessmentActivity.class);
        Intent next = JobScreens.next(prepare);
        assertEquals(StartAssessmentActivity.class.getName(), next.getComponent().getClassName());

    }
}
