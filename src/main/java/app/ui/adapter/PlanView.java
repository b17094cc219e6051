/*
 * Plan list callbacks, with a separate onEmpty signal for when there are no plans.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.db.training.Plan;

import java.util.List;

public interface PlanView extends RequestView {
    void onEmpty();
    void onGetPlanListSuccess(List<Plan> planList);
}
