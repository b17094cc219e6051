/*
 * Wires the views of a NewChatActivity into its fields and routes clicks on the create-group view
 * to the activity's onClick. bind returns a binding object that holds the target until unbind is
 * called. unbind nulls the four view fields, detaches the click listener and drops the target, so
 * it may run only once.
 */
package com.obmevia.virgo.ui.activity.im;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.widget.SideIndexBar;
import com.obmevia.virgo.ui.widget.recycleview.EmptyRecyclerView;

public class NewChatActivity$$ViewBinder<T extends NewChatActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new NewChatActivityBinding<>(target, finder, source);
  }

  /**
   * @param <T> The view binding type of this view binding.
   */
  public static class NewChatActivityBinding<T extends NewChatActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach the click listener set below, because the activity has no field
     * for this view.
     */
    private View createGroupView;

    protected NewChatActivityBinding(final T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup names its field in the description. ButterKnife puts that name in the
      // exception it raises when the id is missing from the layout or the view is of another type.
      target.mNewChatRecycler = finder.findRequiredViewAsType(source, R.id.new_chat_recycler, "field 'mNewChatRecycler'", EmptyRecyclerView.class);
      target.mTitleTextView = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitleTextView'", TextView.class);
      target.mIndexBar = finder.findRequiredViewAsType(source, R.id.index_bar, "field 'mIndexBar'", SideIndexBar.class);
      target.mTextDlg = finder.findRequiredViewAsType(source, R.id.text_dialog, "field 'mTextDlg'", TextView.class);
      View view;
      view = finder.findRequiredView(source, R.id.new_chat_create_group, "method 'onClick'");
      createGroupView = view;
      // The debouncing listener ignores a repeat tap that arrives before the previous one has been
      // handled, so a quick double tap makes one onClick call.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means an earlier unbind already ran, so this call throws instead of
      // dereferencing the cleared listener view.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mNewChatRecycler = null;
      target.mTitleTextView = null;
      target.mIndexBar = null;
      target.mTextDlg = null;

      createGroupView.setOnClickListener(null);
      createGroupView = null;

      this.target = null;
    }
  }
}
