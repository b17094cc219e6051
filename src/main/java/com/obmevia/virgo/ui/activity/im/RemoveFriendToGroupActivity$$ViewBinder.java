/*
 * Binds the toolbar title and member list views of a RemoveFriendToGroupActivity into its fields
 * and clears them again on unbind. A lookup fails, naming the quoted field, when its id is missing
 * or has another view type. unbind nulls both fields and drops the target, and it throws if called
 * a second time.
 */
package com.obmevia.virgo.ui.activity.im;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.widget.recycleview.EmptyRecyclerView;

public class RemoveFriendToGroupActivity$$ViewBinder<T extends RemoveFriendToGroupActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new RemoveFriendToGroupActivityBinding<>(target, finder, source);
  }

  /**
   * @param <T> The view binding type of this view binding.
   */
  public static class RemoveFriendToGroupActivityBinding<T extends RemoveFriendToGroupActivity> implements Unbinder {
    protected T target;

    protected RemoveFriendToGroupActivityBinding(final T target, Finder finder, Object source) {
      this.target = target;

      target.mTitleTextView = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitleTextView'", TextView.class);
      target.mRemoveToGroupRecycler = finder.findRequiredViewAsType(source, R.id.remove_to_group_recycler, "field 'mRemoveToGroupRecycler'", EmptyRecyclerView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target marks a binding that an earlier unbind already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mTitleTextView = null;
      target.mRemoveToGroupRecycler = null;

      this.target = null;
    }
  }
}
