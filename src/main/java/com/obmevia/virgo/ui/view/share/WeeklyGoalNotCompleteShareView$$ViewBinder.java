/*
 * Assigns each @BindView field of WeeklyGoalNotCompleteShareView from its inflated layout and
 * clears the fields again on unbind. bind creates a BoundViews holder that looks up every view by
 * id. unbind nulls the same fields and then its own target, so a second unbind throws.
 */
package com.obmevia.virgo.ui.view.share;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.widget.LevelProgressPointView;
import com.obmevia.virgo.ui.widget.LevelProgressView;

public class WeeklyGoalNotCompleteShareView$$ViewBinder<T extends WeeklyGoalNotCompleteShareView> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new BoundViews<>(target, finder, source);
  }

  /**
   * Holds the target only between binding and unbinding; a null target marks the bindings as
   * cleared.
   */
  public static class BoundViews<T extends WeeklyGoalNotCompleteShareView> implements Unbinder {
    protected T target;

    protected BoundViews(T target, Finder finder, Object source) {
      this.target = target;

      // Each required lookup fails if the id is missing or the view has a different type, and the
      // quoted field name appears in that error.
      target.mTitleView = finder.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
      target.mDateView = finder.findRequiredViewAsType(source, R.id.date, "field 'mDateView'", TextView.class);
      target.mNextLevelIcon = finder.findRequiredViewAsType(source, R.id.level_icon, "field 'mNextLevelIcon'", ImageView.class);
      target.mBgIcon = finder.findRequiredViewAsType(source, R.id.bg_icon, "field 'mBgIcon'", ImageView.class);
      target.mStartLevelView = finder.findRequiredViewAsType(source, R.id.start_level, "field 'mStartLevelView'", LevelProgressPointView.class);
      target.mTargetLevelView = finder.findRequiredViewAsType(source, R.id.target_level, "field 'mTargetLevelView'", LevelProgressPointView.class);
      target.mNextLevelParent = finder.findRequiredViewAsType(source, R.id.next_level_parent, "field 'mNextLevelParent'", RelativeLayout.class);
      // This is the only untyped lookup, because the field is declared as a plain View.
      target.mToTargetLine = finder.findRequiredView(source, R.id.to_target_line, "field 'mToTargetLine'");
      target.mNextLevelView = finder.findRequiredViewAsType(source, R.id.next_level, "field 'mNextLevelView'", LevelProgressPointView.class);
      target.mProgressView = finder.findRequiredViewAsType(source, R.id.level_progress, "field 'mProgressView'", LevelProgressView.class);
      target.mTimeView = finder.findRequiredViewAsType(source, R.id.time, "field 'mTimeView'", TextView.class);
      target.mCalView = finder.findRequiredViewAsType(source, R.id.calories, "field 'mCalView'", TextView.class);
    }

    /**
     * Nulls every field set in the constructor, so the target stops referencing those views.
     */
    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mTitleView = null;
      target.mDateView = null;
      target.mNextLevelIcon = null;
      target.mBgIcon = null;
      target.mStartLevelView = null;
      target.mTargetLevelView = null;
      target.mNextLevelParent = null;
      target.mToTargetLine = null;
      target.mNextLevelView = null;
      target.mProgressView = null;
      target.mTimeView = null;
      target.mCalView = null;

      // Clearing the target last is what makes a repeated unbind hit the check above.
      this.target = null;
    }
  }
}
