/*
 * Links one level-detail row's holder fields to the views in its row layout and clears them again.
 * bind hands the holder and the row source to LevelDefDetailItemUnbinder, whose constructor looks
 * up each view by id and stores it in the matching ItemViewHolder field. The unbinder keeps the
 * holder until unbind, which nulls every field and then drops the holder.
 */
package com.obmevia.virgo.ui.adapter.level;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obmevia.virgo.R;

public class LevelDefDetailAdapter$ItemViewHolder$$ViewBinder<T extends LevelDefDetailAdapter.ItemViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder does all the lookups in its constructor, so the holder's views are set by the
    // time bind returns.
    return new LevelDefDetailItemUnbinder<>(target, finder, source);
  }

  public static class LevelDefDetailItemUnbinder<T extends LevelDefDetailAdapter.ItemViewHolder> implements Unbinder {
    protected T target;

    protected LevelDefDetailItemUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType fails with an exception if the id is missing from the row or the
      // view is not of the given class, and the quoted field name appears in that message.
      target.mLevelView = finder.findRequiredViewAsType(source, R.id.level, "field 'mLevelView'", TextView.class);
      target.mLevelTitleView = finder.findRequiredViewAsType(source, R.id.title, "field 'mLevelTitleView'", TextView.class);
      target.mLevelImgView = finder.findRequiredViewAsType(source, R.id.level_img, "field 'mLevelImgView'", ImageView.class);
      target.mDailyGoalView = finder.findRequiredViewAsType(source, R.id.desc_1, "field 'mDailyGoalView'", TextView.class);
      // Rows 2 and 3 are bound as plain View because the adapter only changes their visibility.
      target.mWeeklyDaysParentView = finder.findRequiredView(source, R.id.row_2, "field 'mWeeklyDaysParentView'");
      target.mWeeklyGoalView = finder.findRequiredViewAsType(source, R.id.desc_2, "field 'mWeeklyGoalView'", TextView.class);
      target.mTotalWeekParentView = finder.findRequiredView(source, R.id.row_3, "field 'mTotalWeekParentView'");
      target.mTotalWeekView = finder.findRequiredViewAsType(source, R.id.desc_3, "field 'mTotalWeekView'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws, so each binding can be cleared only
      // once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mLevelView = null;
      target.mLevelTitleView = null;
      target.mLevelImgView = null;
      target.mDailyGoalView = null;
      target.mWeeklyDaysParentView = null;
      target.mWeeklyGoalView = null;
      target.mTotalWeekParentView = null;
      target.mTotalWeekView = null;

      // Dropping the reference last lets the holder be collected and marks this binding as
      // cleared.
      this.target = null;
    }
  }
}
