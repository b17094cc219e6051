/*
 * Binds LevelProgressPointView's title text and icon image to the views with ids title and icon,
 * and clears them again on unbind.
 */
package com.obmevia.virgo.ui.widget;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obmevia.virgo.R;

public class LevelProgressPointView$$ViewBinder<T extends LevelProgressPointView> implements ViewBinder<T> {

  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new PointViewBinding<>(target, finder, source);
  }

  public static class PointViewBinding<T extends LevelProgressPointView> implements Unbinder {
    protected T target;

    /**
     * Looks the views up at once in source, and ButterKnife's findRequiredViewAsType throws when
     * an id is absent or its view is not the requested type.
     */
    protected PointViewBinding(T target, Finder finder, Object source) {
      this.target = target;

      target.mTitleView = finder.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
      target.mIconView = finder.findRequiredViewAsType(source, R.id.icon, "field 'mIconView'", ImageView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind reaches here with target already null, so it throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mTitleView = null;
      target.mIconView = null;

      this.target = null;
    }
  }
}
