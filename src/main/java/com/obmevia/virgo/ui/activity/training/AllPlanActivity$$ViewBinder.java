/*
 * Connects an AllPlanActivity's view fields to the views in a layout source, and clears them
 * again. bind creates an ActivityUnbinder whose constructor looks up the title text, the plan list
 * and the error view by resource id. unbind sets those three fields and the stored target to null.
 * A second unbind call throws IllegalStateException because the target is already gone.
 */
package com.obmevia.virgo.ui.activity.training;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.widget.LoadErrorView;

public class AllPlanActivity$$ViewBinder<T extends AllPlanActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new ActivityUnbinder<>(target, finder, source);
  }

  public static class ActivityUnbinder<T extends AllPlanActivity> implements Unbinder {
    protected T target;

    protected ActivityUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required and cast to the field's type; the quoted string names the field in
      // the failure message.
      target.mTitleTextView = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitleTextView'", TextView.class);
      target.mListView = finder.findRequiredViewAsType(source, R.id.all_training_plan_list, "field 'mListView'", RecyclerView.class);
      target.mErrView = finder.findRequiredViewAsType(source, R.id.err_view, "field 'mErrView'", LoadErrorView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mTitleTextView = null;
      target.mListView = null;
      target.mErrView = null;

      this.target = null;
    }
  }
}
