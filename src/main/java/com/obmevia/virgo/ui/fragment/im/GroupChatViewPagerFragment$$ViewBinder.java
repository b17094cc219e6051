/*
 * Binds the nine view fields of the group chat pager fragment to views looked up by ID, and later
 * clears them. bind does no lookups itself; it returns an unbinder whose constructor runs every
 * lookup, so all fields are set before bind returns. unbind nulls the same fields and then drops
 * its own target reference, so the unbinder can be used only once.
 */
package com.obmevia.virgo.ui.fragment.im;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.widget.CircleImageView;

public class GroupChatViewPagerFragment$$ViewBinder<T extends com.obmevia.virgo.ui.fragment.im.GroupChatViewPagerFragment> implements ViewBinder<T> {
  /** Binds view IDs to the target. */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The generic type carries the concrete fragment subtype through, so the unbinder can write
    // the fragment's package-private fields directly.
    return new FragmentViewUnbinder<>(target, finder, source);
  }

  /** Unbinds view IDs from the target. */
  public static class FragmentViewUnbinder<T extends com.obmevia.virgo.ui.fragment.im.GroupChatViewPagerFragment> implements Unbinder {
    /**
     * Holds the fragment only until unbind; null afterwards marks this unbinder as already used.
     */
    protected T target;

    protected FragmentViewUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType fails binding if the ID is absent or the view has another type; the
      // quoted field name appears in that error message.
      target.mEptCrewImg = finder.findRequiredViewAsType(source, R.id.ept_crew_img, "field 'mEptCrewImg'", ImageView.class);
      target.mExtentTxt = finder.findRequiredViewAsType(source, R.id.extent_txt, "field 'mExtentTxt'", TextView.class);
      target.mTop1 = finder.findRequiredViewAsType(source, R.id.top1, "field 'mTop1'", CircleImageView.class);
      target.mTop2 = finder.findRequiredViewAsType(source, R.id.top2, "field 'mTop2'", CircleImageView.class);
      target.mTop3 = finder.findRequiredViewAsType(source, R.id.top3, "field 'mTop3'", CircleImageView.class);
      target.mBgLl = finder.findRequiredViewAsType(source, R.id.bg_ll, "field 'mBgLl'", LinearLayout.class);
      target.mFriendGl = finder.findRequiredViewAsType(source, R.id.friend_gl, "field 'mFriendGl'", LinearLayout.class);
      target.mLeaderboard = finder.findRequiredViewAsType(source, R.id.leaderboard, "field 'mLeaderboard'", TextView.class);
      target.mRelativeLayout = finder.findRequiredViewAsType(source, R.id.relative_layout, "field 'mRelativeLayout'", RelativeLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind call lands here and throws, because the first call set target to null at
      // the end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mEptCrewImg = null;
      target.mExtentTxt = null;
      target.mTop1 = null;
      target.mTop2 = null;
      target.mTop3 = null;
      target.mBgLl = null;
      target.mFriendGl = null;
      target.mLeaderboard = null;
      target.mRelativeLayout = null;

      // Cleared last, after the fields, so that the guard above catches any repeat call.
      this.target = null;
    }
  }
}
