/*
 * Generated view binding for TrainingPlanRecycleAdapter's row holder. bind builds an InnerUnbinder
 * whose constructor finds seven child views in the row by id, checks each one's type, and assigns
 * it to the holder. unbind nulls those fields and clears its holder reference so that it can run
 * only once.
 */
package com.obmevia.virgo.ui.adapter.training;

import android.widget.TextView;

import butterknife.Unbinder;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.widget.imageview.AspectRatioImageView;

/**
 * Returns a new InnerUnbinder for each holder it binds; all lookups happen in that constructor.
 */
public class TrainingPlanRecycleAdapter$PlanViewHolder$$ViewBinder<T extends com.obmevia.virgo.ui.adapter.training.TrainingPlanRecycleAdapter.PlanViewHolder> implements butterknife.internal.ViewBinder<T> {
  @Override public butterknife.Unbinder bind(final butterknife.internal.Finder finder, final T target, Object source) {
    return new com.obmevia.virgo.ui.adapter.training.TrainingPlanRecycleAdapter$PlanViewHolder$$ViewBinder.InnerUnbinder(target, finder, source);
  }

  /**
   * The target reference doubles as a flag: non-null means the bindings are still in place.
   */
  public static class InnerUnbinder<T extends com.obmevia.virgo.ui.adapter.training.TrainingPlanRecycleAdapter.PlanViewHolder> implements Unbinder {
    protected T target;

    /**
     * Each lookup fails if the id is missing from the row or the view is not of the stated type,
     * with the quoted field name in the message.
     */
    protected InnerUnbinder(T target,butterknife.internal.Finder finder,Object source) {
      this.target = target;

      // The R.id.level and R.id.plan_bg ids also appear in MyPlanRecycleAdapter's binder, but here
      // they are resolved in a different row layout.
      target.levelTextView = finder.findRequiredViewAsType(source, R.id.level, "field 'levelTextView'", TextView.class);
      target.daysInfo = finder.findRequiredViewAsType(source, R.id.info_days, "field 'daysInfo'", TextView.class);
      target.timeInfo = finder.findRequiredViewAsType(source, R.id.info_day_average_time, "field 'timeInfo'", TextView.class);
      target.caloriesInfo = finder.findRequiredViewAsType(source, R.id.info_day_average_calorie, "field 'caloriesInfo'", TextView.class);
      target.planName = finder.findRequiredViewAsType(source, R.id.program_name, "field 'planName'", TextView.class);
      target.attenddings = finder.findRequiredViewAsType(source, R.id.attendings, "field 'attenddings'", TextView.class);
      target.planBg = finder.findRequiredViewAsType(source, R.id.plan_bg, "field 'planBg'", AspectRatioImageView.class);
    }

    /**
     * Clears every field assigned in the constructor.
     */
    @Override public void unbind() {
      T target = this.target;
      // Calling unbind twice on one instance throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.levelTextView = null;
      target.daysInfo = null;
      target.timeInfo = null;
      target.caloriesInfo = null;
      target.planName = null;
      target.attenddings = null;
      target.planBg = null;

      // Nulling target is what the guard above checks.
      this.target = null;
    }
  }
}
