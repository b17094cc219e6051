/*
 * Plan-loading contract implemented by PlanPresenter: all plans, or cache-aware plans.
 */
package app.ui.adapter;

public interface PlanLoader {
    void loadAllPlans();

    void loadPlans();
}
