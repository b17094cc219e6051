/*
 * ButterKnife view binder for AttachTargetLevelShareView. bind creates a ViewUnbinder, which finds
 * five child views in the source and writes them into the target's package-private fields. unbind
 * nulls those fields again and can be called only once.
 */
package com.obmevia.virgo.ui.view.share;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obmevia.virgo.R;

public class AttachTargetLevelShareView$$ViewBinder<T extends AttachTargetLevelShareView> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new ViewUnbinder<>(target, finder, source);
  }

  public static class ViewUnbinder<T extends AttachTargetLevelShareView> implements Unbinder {
    protected T target;

    /**
     * Each lookup is a required typed lookup, so the layout must contain every one of these IDs
     * with a matching view type.
     */
    protected ViewUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mTitleView = finder.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
      target.mDateView = finder.findRequiredViewAsType(source, R.id.date, "field 'mDateView'", TextView.class);
      target.mTimeView = finder.findRequiredViewAsType(source, R.id.time, "field 'mTimeView'", TextView.class);
      target.mCalView = finder.findRequiredViewAsType(source, R.id.calories, "field 'mCalView'", TextView.class);
      target.mLevelIcon = finder.findRequiredViewAsType(source, R.id.level_icon, "field 'mLevelIcon'", ImageView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // The target is cleared at the end of unbind, so a second unbind call fails here with
      // IllegalStateException.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mTitleView = null;
      target.mDateView = null;
      target.mTimeView = null;
      target.mCalView = null;
      target.mLevelIcon = null;

      this.target = null;
    }
  }
}
