/*
 * Binds the messenger list fragment's recycler view, empty-state view, status bar and its label to
 * views found by ID, and clears them on unbind. The constructor performs all four lookups; unbind
 * nulls them and then drops the target, so a second call throws.
 */
package com.obmevia.virgo.ui.fragment.im;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.widget.recycleview.EmptyRecyclerView;

public class MessengerListFragment$$ViewBinder<T extends com.obmevia.virgo.ui.fragment.im.MessengerListFragment> implements ViewBinder<T> {
  /** Binds view IDs to the target. */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new FragmentViewUnbinder<>(target, finder, source);
  }

  /** Unbinds view IDs from the target. */
  public static class FragmentViewUnbinder<T extends com.obmevia.virgo.ui.fragment.im.MessengerListFragment> implements Unbinder {
    protected T target;

    protected FragmentViewUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mRecycleView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecycleView'", EmptyRecyclerView.class);
      // The empty view and notify bar are fetched as plain View without a type check, since the
      // fragment declares them only as View.
      target.mEmptyView = finder.findRequiredView(source, R.id.list_empty_view, "field 'mEmptyView'");
      target.notifyBar = finder.findRequiredView(source, R.id.status_notify_bar, "field 'notifyBar'");
      target.notifyBarText = finder.findRequiredViewAsType(source, R.id.status_desc_label, "field 'notifyBarText'", TextView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // The target becomes null only after a completed unbind, so this detects a repeated call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mRecycleView = null;
      target.mEmptyView = null;
      target.notifyBar = null;
      target.notifyBarText = null;

      this.target = null;
    }
  }
}
