/*
 * Connects SelectTargetLevelFragment to its layout. bind builds a SelectTargetLevelBinder that
 * finds the recycler and error views by id and stores them in the fragment. unbind nulls those
 * fields and then the binder's target, so a repeated unbind throws IllegalStateException.
 */
package com.obmevia.virgo.ui.fragment.level;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.widget.LoadErrorView;

public class SelectTargetLevelFragment$$ViewBinder<T extends SelectTargetLevelFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new SelectTargetLevelBinder<>(target, finder, source);
  }

  public static class SelectTargetLevelBinder<T extends SelectTargetLevelFragment> implements Unbinder {
    protected T target;

    protected SelectTargetLevelBinder(T target, Finder finder, Object source) {
      this.target = target;

      // Throws if either id is missing from source or maps to a view of another type; the field
      // text is used only in that error.
      target.mRecycleView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecycleView'", RecyclerView.class);
      target.mErrTipView = finder.findRequiredViewAsType(source, R.id.err_view, "field 'mErrTipView'", LoadErrorView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mRecycleView = null;
      target.mErrTipView = null;

      // Nulled after the fields, so this.target being null marks the bindings as cleared.
      this.target = null;
    }
  }
}
