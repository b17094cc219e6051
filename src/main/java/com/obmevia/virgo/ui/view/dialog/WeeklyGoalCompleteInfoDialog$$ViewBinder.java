/*
 * Binds the weekly-goal-complete dialog's fields to views in its layout and sends clicks on two of
 * those views to the dialog's onClick. bind builds a Binding, whose constructor looks up every
 * view by id and stores it in the target. Its unbind clears those fields and both click listeners.
 * unbind may run only once per Binding, since it throws when the target reference is already
 * cleared.
 */
package com.obmevia.virgo.ui.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obmevia.virgo.R;

/**
 * Each bind call returns a new Binding, so each returned Unbinder has to be released on its own.
 */
public class WeeklyGoalCompleteInfoDialog$$ViewBinder<T extends WeeklyGoalCompleteInfoDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new Binding<>(target, finder, source);
  }

  /**
   * Holds the target plus the two clickable views, so unbind can undo exactly what the constructor
   * set up.
   */
  public static class Binding<T extends WeeklyGoalCompleteInfoDialog> implements Unbinder {
    protected T target;

    /**
     * The same view object also goes into target.mAssessmentBtn; this copy lets unbind reach it
     * after that field is nulled.
     */
    private View viewAssessmentPending;

    /**
     * The level-def view is bound only for its click, so this is the one place it is referenced.
     */
    private View viewLevelDef;

    protected Binding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // A required lookup throws, naming the quoted field in its message, when the id is absent
      // from source; the AsType variant also checks the view's class.
      target.mCompleteWeeksView = finder.findRequiredViewAsType(source, R.id.total_complete_weeks, "field 'mCompleteWeeksView'", TextView.class);
      target.mWeeksCompleteDaysView = finder.findRequiredViewAsType(source, R.id.weekly_complete_days, "field 'mWeeksCompleteDaysView'", TextView.class);
      target.mCurLevelState = finder.findRequiredViewAsType(source, R.id.cur_level_state, "field 'mCurLevelState'", TextView.class);
      // Border and title-parent views are stored as plain View, so no class check is made for
      // them.
      target.mCurLevelImgBoder = finder.findRequiredView(source, R.id.cur_level_img_border, "field 'mCurLevelImgBoder'");
      target.mCurLevelTitleParentView = finder.findRequiredView(source, R.id.cur_level_title_rl, "field 'mCurLevelTitleParentView'");
      target.mCurLevelImg = finder.findRequiredViewAsType(source, R.id.cur_level_img, "field 'mCurLevelImg'", ImageView.class);
      target.mCurLevelView = finder.findRequiredViewAsType(source, R.id.cur_level, "field 'mCurLevelView'", TextView.class);
      target.mCurLevelTitle = finder.findRequiredViewAsType(source, R.id.cur_level_title, "field 'mCurLevelTitle'", TextView.class);
      target.mNextLevelState = finder.findRequiredViewAsType(source, R.id.next_level_state, "field 'mNextLevelState'", TextView.class);
      target.mNextLevelImgBoder = finder.findRequiredView(source, R.id.next_level_img_border, "field 'mNextLevelImgBoder'");
      target.mNextLevelTitleParentView = finder.findRequiredView(source, R.id.next_level_title_rl, "field 'mNextLevelTitleParentView'");
      target.mNextLevelImg = finder.findRequiredViewAsType(source, R.id.next_level_img, "field 'mNextLevelImg'", ImageView.class);
      target.mNextLevelView = finder.findRequiredViewAsType(source, R.id.next_level, "field 'mNextLevelView'", TextView.class);
      target.mNextLevelTitle = finder.findRequiredViewAsType(source, R.id.next_level_title, "field 'mNextLevelTitle'", TextView.class);
      target.mTargetLevelState = finder.findRequiredViewAsType(source, R.id.target_level_state, "field 'mTargetLevelState'", TextView.class);
      target.mTargetLevelImgBoder = finder.findRequiredView(source, R.id.target_level_img_border, "field 'mTargetLevelImgBoder'");
      target.mTargetLevelTitleParentView = finder.findRequiredView(source, R.id.target_level_title_rl, "field 'mTargetLevelTitleParentView'");
      target.mTargetLevelImg = finder.findRequiredViewAsType(source, R.id.target_level_img, "field 'mTargetLevelImg'", ImageView.class);
      target.mTargetLevelView = finder.findRequiredViewAsType(source, R.id.target_level, "field 'mTargetLevelView'", TextView.class);
      target.mTargetLevelTitle = finder.findRequiredViewAsType(source, R.id.target_level_title, "field 'mTargetLevelTitle'", TextView.class);
      target.mLevelProgressBar = finder.findRequiredViewAsType(source, R.id.level_progress, "field 'mLevelProgressBar'", ProgressBar.class);
      target.mToTargetLineView = finder.findRequiredView(source, R.id.to_target_line, "field 'mToTargetLineView'");
      target.mProgressValue = finder.findRequiredViewAsType(source, R.id.progress_value, "field 'mProgressValue'", TextView.class);
      // One lookup serves both the field and the click listener, which is why the description
      // names both.
      view = finder.findRequiredView(source, R.id.assessment_pending_view, "field 'mAssessmentBtn' and method 'onClick'");
      target.mAssessmentBtn = view;
      viewAssessmentPending = view;
      // DebouncingOnClickListener ignores a click that arrives while an earlier one is still being
      // handled, so a fast double tap reaches onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      // This view has no field; its clicks reach the same onClick as the assessment view, so
      // onClick has to tell the two apart by view id.
      view = finder.findRequiredView(source, R.id.level_def, "method 'onClick'");
      viewLevelDef = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }

    @Override
    public void unbind() {
      // Reading into a local and checking for null makes a second unbind fail at once instead of
      // touching cleared state.
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling every field stops the dialog from holding views after its view hierarchy is gone.
      target.mCompleteWeeksView = null;
      target.mWeeksCompleteDaysView = null;
      target.mCurLevelState = null;
      target.mCurLevelImgBoder = null;
      target.mCurLevelTitleParentView = null;
      target.mCurLevelImg = null;
      target.mCurLevelView = null;
      target.mCurLevelTitle = null;
      target.mNextLevelState = null;
      target.mNextLevelImgBoder = null;
      target.mNextLevelTitleParentView = null;
      target.mNextLevelImg = null;
      target.mNextLevelView = null;
      target.mNextLevelTitle = null;
      target.mTargetLevelState = null;
      target.mTargetLevelImgBoder = null;
      target.mTargetLevelTitleParentView = null;
      target.mTargetLevelImg = null;
      target.mTargetLevelView = null;
      target.mTargetLevelTitle = null;
      target.mLevelProgressBar = null;
      target.mToTargetLineView = null;
      target.mProgressValue = null;
      target.mAssessmentBtn = null;

      // Listeners are removed through the fields kept here, because target.mAssessmentBtn was
      // already nulled and the level-def view never had a target field.
      viewAssessmentPending.setOnClickListener(null);
      viewAssessmentPending = null;
      viewLevelDef.setOnClickListener(null);
      viewLevelDef = null;

      // Clearing target last marks the Binding as spent, so any later unbind hits the check above.
      this.target = null;
    }
  }
}
