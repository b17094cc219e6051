/*
 * Generated view binding for MyPlanRecycleAdapter's row holder. bind returns an InnerUnbinder
 * whose constructor looks up nine child views in the row's source by resource id, checks each
 * one's type, and stores it in the matching holder field. unbind later sets those same fields back
 * to null and drops its reference to the holder.
 */
package com.obmevia.virgo.ui.adapter.training;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obmevia.virgo.R;

/**
 * Entry point for binding: it creates one InnerUnbinder per bound holder, and all view lookups
 * happen inside that constructor.
 */
public class MyPlanRecycleAdapter$PlanViewHolder$$ViewBinder<T extends com.obmevia.virgo.ui.adapter.training.MyPlanRecycleAdapter.PlanViewHolder> implements butterknife.internal.ViewBinder<T> {
  @Override public butterknife.Unbinder bind(final butterknife.internal.Finder finder, final T target, Object source) {
    return new com.obmevia.virgo.ui.adapter.training.MyPlanRecycleAdapter$PlanViewHolder$$ViewBinder.InnerUnbinder(target, finder, source);
  }

  /**
   * Keeps a reference to the bound holder so that unbind knows which fields to clear; target being
   * null marks that unbind has already run.
   */
  public static class InnerUnbinder<T extends com.obmevia.virgo.ui.adapter.training.MyPlanRecycleAdapter.PlanViewHolder> implements Unbinder {
    protected T target;

    /**
     * The Finder resolves views against source, which is the row view passed to ButterKnife.bind.
     * Each call fails if the id is missing or the view has the wrong type, and the quoted field
     * name is used in that failure message.
     */
    protected InnerUnbinder(T target,butterknife.internal.Finder finder,Object source) {
      this.target = target;

      target.planName = finder.findRequiredViewAsType(source, R.id.plan_name, "field 'planName'", TextView.class);
      target.roundView = finder.findRequiredViewAsType(source, R.id.round, "field 'roundView'", TextView.class);
      target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
      target.levelView = finder.findRequiredViewAsType(source, R.id.level, "field 'levelView'", TextView.class);
      target.dayInfo = finder.findRequiredViewAsType(source, R.id.info_day, "field 'dayInfo'", TextView.class);
      target.minInfo = finder.findRequiredViewAsType(source, R.id.info_minute, "field 'minInfo'", TextView.class);
      target.calorieInfo = finder.findRequiredViewAsType(source, R.id.info_calorie, "field 'calorieInfo'", TextView.class);
      target.progressInfo = finder.findRequiredViewAsType(source, R.id.info_progress, "field 'progressInfo'", TextView.class);
      target.planBg = finder.findRequiredViewAsType(source, R.id.plan_bg, "field 'planBg'", ImageView.class);
    }

    /**
     * Each field set in the constructor is nulled here, so the holder no longer refers to the
     * row's child views.
     */
    @Override public void unbind() {
      T target = this.target;
      // A second unbind call on the same instance fails with this exception rather than running
      // again silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.planName = null;
      target.roundView = null;
      target.progressBar = null;
      target.levelView = null;
      target.dayInfo = null;
      target.minInfo = null;
      target.calorieInfo = null;
      target.progressInfo = null;
      target.planBg = null;

      // Clearing target lets the guard above detect a repeated call.
      this.target = null;
    }
  }
}
