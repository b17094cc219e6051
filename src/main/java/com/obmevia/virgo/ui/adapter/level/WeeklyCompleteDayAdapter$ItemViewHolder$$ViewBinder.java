/*
 * Links the day-marker holder of WeeklyCompleteDayAdapter to its single state icon. bind creates
 * the unbinder, which looks up R.id.complete_state as an ImageView, and unbind nulls that field
 * and then the holder.
 */
package com.obmevia.virgo.ui.adapter.level;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obmevia.virgo.R;

public class WeeklyCompleteDayAdapter$ItemViewHolder$$ViewBinder<T extends WeeklyCompleteDayAdapter.ItemViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new WeeklyCompleteDayItemUnbinder<>(target, finder, source);
  }

  public static class WeeklyCompleteDayItemUnbinder<T extends WeeklyCompleteDayAdapter.ItemViewHolder> implements Unbinder {
    protected T target;

    protected WeeklyCompleteDayItemUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Throws if the row has no such id or the view is not an ImageView.
      target.mStateView = finder.findRequiredViewAsType(source, R.id.complete_state, "field 'mStateView'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A repeated unbind throws because the holder was already released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mStateView = null;

      this.target = null;
    }
  }
}
