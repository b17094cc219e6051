/*
 * Binds the toolbar title, event list and empty view of EventListActivity by id into its fields,
 * and clears them again. bind returns an ActivityUnbinder whose constructor performs the required
 * lookups. unbind works once; after that the target is gone and a second call throws.
 */
package com.obmevia.virgo.ui.activity.event;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.widget.recycleview.EmptyRecyclerView;

public class EventListActivity$$ViewBinder<T extends EventListActivity>
    implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new ActivityUnbinder<>(target, finder, source);
  }

  public static class ActivityUnbinder<T extends EventListActivity> implements Unbinder {
    protected T target;

    protected ActivityUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each description string names the field in the error raised when the view is missing.
      target.mToolbarTitle = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitle'", TextView.class);
      target.mEventRecyclerList = finder.findRequiredViewAsType(source, R.id.event_recycler_list, "field 'mEventRecyclerList'", EmptyRecyclerView.class);
      target.mEmptyView = finder.findRequiredView(source, R.id.list_empty_view, "field 'mEmptyView'");
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is nulled at the end of unbind, so a repeated call fails here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mToolbarTitle = null;
      target.mEventRecyclerList = null;
      target.mEmptyView = null;

      this.target = null;
    }
  }
}
