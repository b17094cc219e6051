/*
 * Binds the group-creation screen's views into the activity's fields by id. It also attaches a
 * debounced click listener to the next button that forwards to the activity's onClick. unbind
 * reverses this and may run only once per binding.
 */
package com.obmevia.virgo.ui.activity.im;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.widget.SideIndexBar;
import com.obmevia.virgo.ui.widget.recycleview.EmptyRecyclerView;

public class CreateGroupChatActivity$$ViewBinder<T extends CreateGroupChatActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new CreateGroupChatActivity$$ViewBinder.ViewBinding<>(target, finder, source);
  }

  public static class ViewBinding<T extends CreateGroupChatActivity> implements Unbinder {
    protected T target;

    private View createGroupNextView;

    protected ViewBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each findRequired lookup throws if the id is absent, so all five views must exist in the
      // bound layout; the quoted text only names the field in that error.
      target.mCreateGroupRecycler = finder.findRequiredViewAsType(source, R.id.create_group_recycler, "field 'mCreateGroupRecycler'", EmptyRecyclerView.class);
      target.mTitleTextView = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitleTextView'", TextView.class);
      view = finder.findRequiredView(source, R.id.create_group_next, "field 'mCreateGroupBtn' and method 'onClick'");
      target.mCreateGroupBtn = finder.castView(view, R.id.create_group_next, "field 'mCreateGroupBtn'");
      // Kept separately so unbind can still detach the listener after the target's button field is
      // nulled.
      createGroupNextView = view;
      // ButterKnife's DebouncingOnClickListener filters rapid repeat clicks, so a double tap does
      // not run group creation twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.mIndexBar = finder.findRequiredViewAsType(source, R.id.index_bar, "field 'mIndexBar'", SideIndexBar.class);
      target.mTextDlg = finder.findRequiredViewAsType(source, R.id.text_dialog, "field 'mTextDlg'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind fails here; the activity calls it once, from onDestroy.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mCreateGroupRecycler = null;
      target.mTitleTextView = null;
      target.mCreateGroupBtn = null;
      target.mIndexBar = null;
      target.mTextDlg = null;

      // Detaching the listener drops its captured reference to the activity.
      createGroupNextView.setOnClickListener(null);
      createGroupNextView = null;

      this.target = null;
    }
  }
}
