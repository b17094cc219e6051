/*
 * Binds the details screen's recycler list and title views to a GroupChatDetailsActivity. Clicks
 * on the create control go to the activity's onClick through a debouncing listener. The create
 * view gets no field on the activity; the binder keeps it privately only so unbind can take its
 * listener off. unbind nulls both fields, clears that listener and drops the target, and throws if
 * called again.
 */
package com.obmevia.virgo.ui.activity.im;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.widget.recycleview.EmptyRecyclerView;

public class GroupChatDetailsActivity$$ViewBinder<T extends GroupChatDetailsActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new GroupChatDetailsActivity$$ViewBinder.GroupChatDetailsActivityUnbinder<>(target, finder, source);
  }

  public static class GroupChatDetailsActivityUnbinder<T extends GroupChatDetailsActivity> implements Unbinder {
    protected T target;

    private View viewGroupDetailsCreate;

    protected GroupChatDetailsActivityUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mGroupDetailsRecycler = finder.findRequiredViewAsType(source, R.id.group_details_recycler, "field 'mGroupDetailsRecycler'", EmptyRecyclerView.class);
      target.mTitleTextView = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitleTextView'", TextView.class);
      // Looked up only for its click handler; no field on the activity stores this view.
      view = finder.findRequiredView(source, R.id.group_details_create, "method 'onClick'");
      viewGroupDetailsCreate = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // A null target means this unbinder was already used, so the repeated call fails instead of
      // touching cleared views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mGroupDetailsRecycler = null;
      target.mTitleTextView = null;

      viewGroupDetailsCreate.setOnClickListener(null);
      viewGroupDetailsCreate = null;

      this.target = null;
    }
  }
}
