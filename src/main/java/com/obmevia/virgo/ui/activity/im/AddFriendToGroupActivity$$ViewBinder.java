/*
 * Butter Knife binder for AddFriendToGroupActivity. bind() builds an InnerUnbinder, which looks up
 * four required views in the source and assigns them to the activity's package-visible fields, and
 * unbind() sets those fields and its own target back to null.
 */
package com.obmevia.virgo.ui.activity.im;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.widget.SideIndexBar;
import com.obmevia.virgo.ui.widget.recycleview.EmptyRecyclerView;

public class AddFriendToGroupActivity$$ViewBinder<T extends com.obmevia.virgo.ui.activity.im.AddFriendToGroupActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  public static class InnerUnbinder<T extends com.obmevia.virgo.ui.activity.im.AddFriendToGroupActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType throws if the id is absent or of another type, and the quoted field
      // name appears in that error message.
      target.mTitleTextView = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitleTextView'", TextView.class);
      target.mAddToGroupRecycler = finder.findRequiredViewAsType(source, R.id.add_to_group_recycler, "field 'mAddToGroupRecycler'", EmptyRecyclerView.class);
      target.mIndexBar = finder.findRequiredViewAsType(source, R.id.index_bar, "field 'mIndexBar'", SideIndexBar.class);
      target.mTextDlg = finder.findRequiredViewAsType(source, R.id.text_dialog, "field 'mTextDlg'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second call fails here, because the first call cleared target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mTitleTextView = null;
      target.mAddToGroupRecycler = null;
      target.mIndexBar = null;
      target.mTextDlg = null;

      // Clearing target lets a repeated unbind be detected above.
      this.target = null;
    }
  }
}
