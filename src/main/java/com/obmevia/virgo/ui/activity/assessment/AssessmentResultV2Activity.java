/*
 * Shows an assessment result for one plan step by hosting an AssessmentResultFragment. start()
 * packs the PlanStepWrapper under "plan_step_wrap", and onCreate reads it back from saved state or
 * from the intent. onSaveInstanceState writes it again under the same key, so the step survives
 * recreation.
 */
package com.obmevia.virgo.ui.activity.assessment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obmevia.virgo.R;
import com.obmevia.virgo.net.training.PlanStepWrapper;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.fragment.assessment.AssessmentResultFragment;

public class AssessmentResultV2Activity extends BaseActivity {

  private AssessmentResultFragment resultFragment;
  private PlanStepWrapper planStep;

  public static void start(Context context, PlanStepWrapper planStepWrapper) {
    Intent intent = new Intent(context, AssessmentResultV2Activity.class);
    intent.putExtra("plan_step_wrap", planStepWrapper);
    context.startActivity(intent);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_assessment_result_v2;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (savedInstanceState != null) {
      planStep = savedInstanceState.getParcelable("plan_step_wrap");
    } else {
      planStep = getIntent().getParcelableExtra("plan_step_wrap");
    }

    createResultFragment();

    // A fragment instance is always created, but it is only added on first creation. After
    // recreation the fragment manager restores the one added earlier, and adding another would
    // stack a second copy in the container.
    if (savedInstanceState == null) {
      addResultFragment();
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putParcelable("plan_step_wrap", planStep);
  }

  private void createResultFragment() {
    resultFragment = AssessmentResultFragment.newInstance(planStep);
  }

  private void addResultFragment() {
    getSupportFragmentManager()
        .beginTransaction()
        .add(R.id.container, resultFragment)
        .commit();
  }
}
