/*
 * Connects the LevelUpgradeShareView fields marked @BindView to their child views by id, and later
 * drops those references. Binding happens all at once in the FieldBindings constructor. unbind
 * nulls every field it set and then marks itself cleared.
 */
package com.obmevia.virgo.ui.view.share;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.widget.LevelProgressPointView;
import com.obmevia.virgo.ui.widget.LevelProgressView;

public class LevelUpgradeShareView$$ViewBinder<T extends LevelUpgradeShareView> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The returned object holds the target so that unbind can reach its fields later.
    return new FieldBindings<T>(target, finder, source);
  }

  public static class FieldBindings<T extends LevelUpgradeShareView> implements Unbinder {
    protected T target;

    protected FieldBindings(T target, Finder finder, Object source) {
      this.target = target;

      // A missing id or a view of another class makes the lookup fail, and the quoted text names
      // the field in that error.
      target.mTitleView = finder.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
      target.mDateView = finder.findRequiredViewAsType(source, R.id.date, "field 'mDateView'", TextView.class);
      target.mLevelIcon = finder.findRequiredViewAsType(source, R.id.level_icon, "field 'mLevelIcon'", ImageView.class);
      target.mStartLevelView = finder.findRequiredViewAsType(source, R.id.start_level, "field 'mStartLevelView'", LevelProgressPointView.class);
      target.mTargetLevelView = finder.findRequiredViewAsType(source, R.id.target_level, "field 'mTargetLevelView'", LevelProgressPointView.class);
      target.mProgressView = finder.findRequiredViewAsType(source, R.id.level_progress, "field 'mProgressView'", LevelProgressView.class);
      target.mTimeView = finder.findRequiredViewAsType(source, R.id.time, "field 'mTimeView'", TextView.class);
      target.mCalView = finder.findRequiredViewAsType(source, R.id.calories, "field 'mCalView'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // After the first unbind target is null, so calling it again throws instead of silently
      // doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.mTitleView = null;
      target.mDateView = null;
      target.mLevelIcon = null;
      target.mStartLevelView = null;
      target.mTargetLevelView = null;
      target.mProgressView = null;
      target.mTimeView = null;
      target.mCalView = null;

      // Clearing the target last is what marks this binding as used up.
      this.target = null;
    }
  }
}
