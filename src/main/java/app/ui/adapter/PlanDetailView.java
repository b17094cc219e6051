/*
 * Delivers a DayDetail list together with a Plan in one callback.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.db.training.Plan;
import com.obmevia.virgo.net.training.DayDetail;

import java.util.List;

public interface PlanDetailView extends RequestView {
    void onGetPlanDetail(List<DayDetail> detail, Plan plan);
}
