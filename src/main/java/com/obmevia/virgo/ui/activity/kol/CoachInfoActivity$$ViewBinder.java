/*
 * Binds the coach profile views of a CoachInfoActivity, ten fields in all, and routes clicks on
 * the change-coach view to the target's no-argument onClick. The binding keeps the target and the
 * clickable view until unbind. unbind nulls every bound field, removes the click listener and then
 * drops the target, so a second unbind throws.
 */
package com.obmevia.virgo.ui.activity.kol;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.widget.CircleImageView;

public class CoachInfoActivity$$ViewBinder<T extends CoachInfoActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new CoachInfoActivityBinding<>(target, finder, source);
  }

  /**
   * @param <T> The view binding type of this view binding.
   */
  public static class CoachInfoActivityBinding<T extends CoachInfoActivity> implements Unbinder {
    protected T target;

    /**
     * The clickable view is held here only so unbind can detach its listener, because the activity
     * keeps no field for it.
     */
    private View changeCoachView;

    protected CoachInfoActivityBinding(final T target, Finder finder, Object source) {
      this.target = target;

      // Each required lookup names its field in the description. That name appears in the
      // exception raised when the id is absent from the layout or the view is not of the requested
      // class.
      target.mCoachPortrait = finder.findRequiredViewAsType(source, R.id.coach_portrait, "field 'mCoachPortrait'", CircleImageView.class);
      target.mCoachName = finder.findRequiredViewAsType(source, R.id.coach_name, "field 'mCoachName'", TextView.class);
      target.mLanguage = finder.findRequiredViewAsType(source, R.id.language, "field 'mLanguage'", TextView.class);
      target.mCoachIntroduce = finder.findRequiredViewAsType(source, R.id.coach_introduce, "field 'mCoachIntroduce'", TextView.class);
      target.mIconOwn1 = finder.findRequiredViewAsType(source, R.id.icon_own1, "field 'mIconOwn1'", TextView.class);
      target.mIconOwn2 = finder.findRequiredViewAsType(source, R.id.icon_own2, "field 'mIconOwn2'", TextView.class);
      target.mIconOwn3 = finder.findRequiredViewAsType(source, R.id.icon_own3, "field 'mIconOwn3'", TextView.class);
      target.mIconOwn4 = finder.findRequiredViewAsType(source, R.id.icon_own4, "field 'mIconOwn4'", TextView.class);
      target.mIconOwn5 = finder.findRequiredViewAsType(source, R.id.icon_own5, "field 'mIconOwn5'", TextView.class);
      target.mTrainingType = finder.findRequiredViewAsType(source, R.id.training_type, "field 'mTrainingType'", TextView.class);
      View view;
      view = finder.findRequiredView(source, R.id.change_coach, "method 'onClick'");
      changeCoachView = view;
      // Debouncing ignores a tap that comes in before the previous tap has been processed, so a
      // quick double tap starts the change-coach screen once rather than twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mCoachPortrait = null;
      target.mCoachName = null;
      target.mLanguage = null;
      target.mCoachIntroduce = null;
      target.mIconOwn1 = null;
      target.mIconOwn2 = null;
      target.mIconOwn3 = null;
      target.mIconOwn4 = null;
      target.mIconOwn5 = null;
      target.mTrainingType = null;

      changeCoachView.setOnClickListener(null);
      changeCoachView = null;

      this.target = null;
    }
  }
}
