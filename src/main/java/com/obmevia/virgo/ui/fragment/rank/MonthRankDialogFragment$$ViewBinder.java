/*
 * Binds MonthRankDialogFragment's @BindView fields in Butter Knife's binder form. bind creates a
 * ViewUnbinder, whose constructor finds five views by id in the source and assigns them to the
 * fragment. Its unbind clears those fields and its own reference to the fragment. Butter Knife's
 * required lookups throw when a view is missing or of the wrong type.
 */
package com.obmevia.virgo.ui.fragment.rank;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.widget.LoadErrorView;

public class MonthRankDialogFragment$$ViewBinder<T extends MonthRankDialogFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new ViewUnbinder<>(target, finder, source);
  }

  public static class ViewUnbinder<T extends MonthRankDialogFragment> implements Unbinder {
    protected T target;

    protected ViewUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // The quoted field name is used in Butter Knife's error message if the id is missing or the
      // view has another type.
      target.mDateView = finder.findRequiredViewAsType(source, R.id.date, "field 'mDateView'", TextView.class);
      target.mDateGroupView = finder.findRequiredView(source, R.id.date_ll, "field 'mDateGroupView'");
      target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
      target.mFrameLayout = finder.findRequiredViewAsType(source, R.id.picker_fl, "field 'mFrameLayout'", FrameLayout.class);
      target.mErrView = finder.findRequiredViewAsType(source, R.id.err_view, "field 'mErrView'", LoadErrorView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // Since target is set to null at the end, a second unbind call fails here instead of
      // silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mDateView = null;
      target.mDateGroupView = null;
      target.mRecyclerView = null;
      target.mFrameLayout = null;
      target.mErrView = null;

      // Dropping the reference means the unbinder no longer holds the fragment after its views are
      // cleared.
      this.target = null;
    }
  }
}
