/*
 * Connects the DailyGoalShareView fields marked @BindView to their child views by id, and later
 * drops those references. bind wraps a target in a FieldBindings object, whose constructor looks
 * up and assigns every field at once. unbind reverses this and may run only once per binding.
 */
package com.obmevia.virgo.ui.view.share;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.widget.LevelProgressPointView;
import com.obmevia.virgo.ui.widget.LevelProgressView;

public class DailyGoalShareView$$ViewBinder<T extends DailyGoalShareView> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Each bind call makes one FieldBindings, which keeps the target so unbind knows which fields
    // to null.
    return new FieldBindings<T>(target, finder, source);
  }

  public static class FieldBindings<T extends DailyGoalShareView> implements Unbinder {
    protected T target;

    protected FieldBindings(T target, Finder finder, Object source) {
      this.target = target;

      // Each required lookup fails when the id is missing or the view is of another type, and the
      // quoted string names the field in that failure.
      target.mTitleView = finder.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
      target.mDateView = finder.findRequiredViewAsType(source, R.id.date, "field 'mDateView'", TextView.class);
      target.mCompleteCaloriesView = finder.findRequiredViewAsType(source, R.id.record_tip, "field 'mCompleteCaloriesView'", TextView.class);
      target.mCurLevelView = finder.findRequiredViewAsType(source, R.id.cur_level, "field 'mCurLevelView'", LevelProgressPointView.class);
      target.mNextLevelView = finder.findRequiredViewAsType(source, R.id.next_level, "field 'mNextLevelView'", LevelProgressPointView.class);
      target.mProgressView = finder.findRequiredViewAsType(source, R.id.level_progress, "field 'mProgressView'", LevelProgressView.class);
      // No type is given here because the field is declared as a plain View.
      target.mLevelParentView = finder.findRequiredView(source, R.id.progress_rl, "field 'mLevelParentView'");
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is set to null at the end of unbind, so a second call on the same binding throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.mTitleView = null;
      target.mDateView = null;
      target.mCompleteCaloriesView = null;
      target.mCurLevelView = null;
      target.mNextLevelView = null;
      target.mProgressView = null;
      target.mLevelParentView = null;

      this.target = null;
    }
  }
}
