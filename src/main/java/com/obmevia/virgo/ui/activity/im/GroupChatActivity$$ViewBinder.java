/*
 * Binds the group chat screen's views to the fields of a GroupChatActivity and releases them
 * again. bind hands the work to the inner unbinder. Its constructor looks up each required view by
 * id in the source and assigns it to the target. It also routes clicks on the toolbar menu to the
 * activity's onClick through a debouncing listener. unbind reverses this once: it nulls the six
 * view fields, detaches that click listener and drops the target, so a second call throws.
 */
package com.obmevia.virgo.ui.activity.im;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obmevia.imsdk.widget.EptChatKeyboard;
import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.widget.recycleview.EmptyRecyclerView;

public class GroupChatActivity$$ViewBinder<T extends GroupChatActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new GroupChatActivity$$ViewBinder.GroupChatActivityUnbinder<>(target, finder, source);
  }

  public static class GroupChatActivityUnbinder<T extends GroupChatActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the click listener that the constructor put on the menu view.
     */
    private View viewToolbarMenu;

    protected GroupChatActivityUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mTitleTextView = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitleTextView'", TextView.class);
      // The menu view is fetched untyped first because the same view feeds both the typed field
      // cast below and the click listener.
      view = finder.findRequiredView(source, R.id.toolbar_menu, "field 'mToolBarMenu' and method 'onClick'");
      target.mToolBarMenu = (ImageView) finder.castView(view, R.id.toolbar_menu, "field 'mToolBarMenu'");
      viewToolbarMenu = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.mEptCrewRecycler = finder.findRequiredViewAsType(source, R.id.ept_crew_recycler, "field 'mEptCrewRecycler'", EmptyRecyclerView.class);
      target.mActivityRootView = finder.findRequiredView(source, R.id.activity_ept_crew, "field 'mActivityRootView'");
      target.mEptChatKeyboard = finder.findRequiredViewAsType(source, R.id.chat_keyboard, "field 'mEptChatKeyboard'", EptChatKeyboard.class);
      target.mPagerActivityRank = finder.findRequiredViewAsType(source, R.id.pager_activity_rank, "field 'mPagerActivityRank'", ViewPager.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A null target means unbind has already run, so a repeated call fails here instead of
      // repeating the cleanup.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mTitleTextView = null;
      target.mToolBarMenu = null;
      target.mEptCrewRecycler = null;
      target.mActivityRootView = null;
      target.mEptChatKeyboard = null;
      target.mPagerActivityRank = null;

      viewToolbarMenu.setOnClickListener(null);
      viewToolbarMenu = null;

      this.target = null;
    }
  }
}
