/*
 * Connects the @BindView fields of WeeklyGoalCompleteLevelItem to views in a hierarchy and later
 * clears them. bind creates a ViewBinding, whose constructor looks up five ids in source and
 * assigns the views to the target. unbind sets those fields back to null and drops the target.
 */
package com.obmevia.virgo.ui.widget;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obmevia.virgo.R;

public class WeeklyGoalCompleteLevelItem$$ViewBinder<T extends WeeklyGoalCompleteLevelItem> implements ViewBinder<T> {

	@Override
	public Unbinder bind(Finder finder, T target, Object source) {
		return new ViewBinding<>(target, finder, source);
	}

	public static class ViewBinding<T extends WeeklyGoalCompleteLevelItem> implements Unbinder {

		protected T target;

		protected ViewBinding(T target, Finder finder, Object source) {
			this.target = target;

			// Each findRequired call throws with the quoted field name when the id is missing, and
			// the AsType variants also check the view's class.
			target.mLevelState = finder.findRequiredViewAsType(source, R.id.level_state, "field 'mLevelState'", TextView.class);
			target.mLevelImgBoder = finder.findRequiredView(source, R.id.level_img_border, "field 'mLevelImgBoder'");
			target.mLevelImg = finder.findRequiredViewAsType(source, R.id.level_img, "field 'mLevelImg'", ImageView.class);
			target.mLevelView = finder.findRequiredViewAsType(source, R.id.level, "field 'mLevelView'", TextView.class);
			target.mLevelTitle = finder.findRequiredViewAsType(source, R.id.level_title, "field 'mLevelTitle'", TextView.class);
		}

		@Override
		public void unbind() {
			T target = this.target;
			// A second unbind throws, since the first one set target to null.
			if (target == null) throw new IllegalStateException("Bindings already cleared.");

			target.mLevelState = null;
			target.mLevelImgBoder = null;
			target.mLevelImg = null;
			target.mLevelView = null;
			target.mLevelTitle = null;

			this.target = null;
		}
	}
}
