/*
 * onCreate reads the PlanStepWrapper and wires both up and the finish button to close the screen.
 * showResult() then fills the calorie and duration texts and adds one TrainingResultListView per
 * loop. saveTraining() builds a Record through AssessmentResultFragment.buildRecord, stores it
 * with RecordHelper and queues UpdateStateRequest for the plan's id and day. Without a wrapper the
 * screen shows only its layout and saves nothing.
 */
package com.obmevia.virgo.ui.activity.training;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.record.Record;
import com.obmevia.virgo.model.db.record.RecordFromType;
import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.training.PlanStepWrapper;
import com.obmevia.virgo.net.training.UpdateStateRequest;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.fragment.assessment.AssessmentResultFragment;
import com.obmevia.virgo.ui.widget.TrainingResultListView;

import app.ui.adapter.CalorieFormatter;
import app.ui.adapter.RecordHelper;

/**
 * Result of a finished training day, opened by DoTrainingActivity with the session's
 * PlanStepWrapper under "plan": calories, duration, and the scores of every loop. The workout is
 * saved as a plan record and the plan's day is reported done, once (not again on recreation).
 */
public class TrainingResultActivity extends BaseActivity {

    private PlanStepWrapper planWrapper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_training_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the screen was started without the extra; both display and saving are then
        // skipped.
        planWrapper = getIntent().getParcelableExtra("plan");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        Button finishButton = (Button) findViewById(R.id.btn_finish);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (planWrapper != null) {
            showResult();
            // savedInstanceState is non-null after a rotation or process restore; skipping then
            // prevents a second record and a second state report.
            if (savedInstanceState == null) {
                saveTraining();
            }
        }
    }

    private void saveTraining() {
        // A null record stops both the save and the server update, so the day is never reported
        // done without a record.
        Record record = AssessmentResultFragment.buildRecord(planWrapper, RecordFromType.TRAINING);
        if (record == null) {
            return;
        }
        // Runs before the request is queued, and nothing undoes it if the request later fails.
        RecordHelper.saveRecord(this, record, null);
        // Sends the plan's id with the finished day item's day; success needs no action and
        // failure is only logged, with no retry.
        VolleyRequestManager.addRequest(new UpdateStateRequest(planWrapper.getPlan().getId(),
                planWrapper.getPlanDayItem().getDay(), new Response.Listener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse response) {
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TrainingResultActivity", "plan day state not sent", error);
                    }
                }));
    }

    private void showResult() {
        TextView calorieView = (TextView) findViewById(R.id.calorie);
        TextView durationView = (TextView) findViewById(R.id.duration);
        calorieView.setText(CalorieFormatter.formatCalories(planWrapper.getCalorie()));
        // getDurationTime() is divided by 1000 before formatting, so 125000 becomes 125.
        durationView.setText(CalorieFormatter.formatMinutes(planWrapper.getDurationTime() / 1000));

        LinearLayout container = (LinearLayout) findViewById(R.id.result_container);
        // Clearing first keeps a repeated showResult from stacking duplicate loop views.
        container.removeAllViews();
        // One view per loop index from 0 to getTotalLoop() - 1; 3 loops give views for 0, 1 and 2,
        // and 0 loops add none.
        for (int loop = 0; loop < planWrapper.getTotalLoop(); loop++) {
            TrainingResultListView loopView = new TrainingResultListView(this);
            container.addView(loopView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            loopView.showData(planWrapper, loop);
        }
    }
}
