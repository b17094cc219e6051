/*
 * Binds PersonalStatsFragment's annotated fields to views found in a layout source, and detaches
 * them again later. bind creates a FragmentUnbinder whose constructor does all the lookups at
 * once, assigns each view to the fragment and wires three of them to the fragment's onClick. The
 * unbinder keeps its own references to those three views so that unbind can remove their listeners
 * after nulling the fragment's fields. unbind may run only once for each bind.
 */
package com.obmevia.virgo.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obmevia.virgo.R;

// Generated code from Butter Knife. Do not modify!
public class PersonalStatsFragment$$ViewBinder<T extends com.obmevia.virgo.ui.fragment.PersonalStatsFragment> implements ViewBinder<T> {
  /**
   * Does no work itself; every lookup and listener registration happens in the FragmentUnbinder
   * constructor, and the caller must keep the returned object to undo the binding.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new FragmentUnbinder<>(target, finder, source);
  }

  public static class FragmentUnbinder<T extends com.obmevia.virgo.ui.fragment.PersonalStatsFragment> implements Unbinder {
    protected T target;

    /**
     * Kept apart from the target's own field so the listener can still be cleared after unbind has
     * set target.mLevelView to null; goalParentView and levelInfoView serve the same purpose.
     */
    private View levelView;

    private View goalParentView;

    private View levelInfoView;

    /**
     * Each findRequired call fails with an exception naming the given field description when the
     * id is absent, so a layout missing any of these ids stops binding at that call.
     */
    protected FragmentUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mGoalProgress = finder.findRequiredView(source, R.id.daily_progress, "field 'mGoalProgress'");
      target.mTotalCaloriesView = finder.findRequiredViewAsType(source, R.id.calories, "field 'mTotalCaloriesView'", TextView.class);
      target.mTargetCaloresView = finder.findRequiredViewAsType(source, R.id.goal_calories, "field 'mTargetCaloresView'", TextView.class);
      target.mCurrentDurationView = finder.findRequiredViewAsType(source, R.id.today_duration, "field 'mCurrentDurationView'", TextView.class);
      // Clickable views are looked up once, cast into the fragment's field, remembered in this
      // unbinder, and given a debouncing listener that forwards the click to target.onClick.
      view = finder.findRequiredView(source, R.id.level, "field 'mLevelView' and method 'onClick'");
      target.mLevelView = finder.castView(view, R.id.level, "field 'mLevelView'");
      levelView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.mLevelGoalView = finder.findRequiredViewAsType(source, R.id.goal_rl, "field 'mLevelGoalView'", ViewGroup.class);
      view = finder.findRequiredView(source, R.id.calories_rl, "field 'mGoalParentView' and method 'onClick'");
      target.mGoalParentView = finder.castView(view, R.id.calories_rl, "field 'mGoalParentView'");
      goalParentView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.mWeeklyCompleteView = finder.findRequiredViewAsType(source, R.id.complete_days, "field 'mWeeklyCompleteView'", TextView.class);
      target.mWeeklyCompleteRecyclerView = finder.findRequiredViewAsType(source, R.id.day_rv, "field 'mWeeklyCompleteRecyclerView'", RecyclerView.class);
      target.mSepatorView = finder.findRequiredView(source, R.id.separator, "field 'mSepatorView'");
      target.mTargetCaloriesUnitView = finder.findRequiredView(source, R.id.calories_unit, "field 'mTargetCaloriesUnitView'");
      target.mTimeOutDialog = finder.findRequiredViewAsType(source, R.id.snackbar_content, "field 'mTimeOutDialog'", TextView.class);
      target.mStreamerImage = finder.findRequiredViewAsType(source, R.id.streamer, "field 'mStreamerImage'", ImageView.class);
      view = finder.findRequiredView(source, R.id.info_icon, "field 'mLevelInfoView' and method 'onClick'");
      target.mLevelInfoView = finder.castView(view, R.id.info_icon, "field 'mLevelInfoView'");
      levelInfoView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.mGoalHint = finder.findRequiredView(source, R.id.goal_state, "field 'mGoalHint'");
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Because target is nulled at the end, a second unbind throws instead of touching the views
      // again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mGoalProgress = null;
      target.mTotalCaloriesView = null;
      target.mTargetCaloresView = null;
      target.mCurrentDurationView = null;
      target.mLevelView = null;
      target.mLevelGoalView = null;
      target.mGoalParentView = null;
      target.mWeeklyCompleteView = null;
      target.mWeeklyCompleteRecyclerView = null;
      target.mSepatorView = null;
      target.mTargetCaloriesUnitView = null;
      target.mTimeOutDialog = null;
      target.mStreamerImage = null;
      target.mLevelInfoView = null;
      target.mGoalHint = null;

      // Clearing the listeners drops the anonymous classes that capture target, so the views no
      // longer hold the fragment.
      levelView.setOnClickListener(null);
      levelView = null;
      goalParentView.setOnClickListener(null);
      goalParentView = null;
      levelInfoView.setOnClickListener(null);
      levelInfoView = null;

      this.target = null;
    }
  }
}
