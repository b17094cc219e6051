/*
 * Binds the five portrait ImageView fields of a GroupPortraitView to views looked up by id in a
 * source object, and clears them again. bind only creates a ViewBinding, whose constructor does
 * every lookup at once. unbind nulls the same five fields and then drops its own target, so the
 * binding object can be released only once.
 */
package com.obmevia.virgo.ui.widget.im;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obmevia.virgo.R;

public class GroupPortraitView$$ViewBinder<T extends com.obmevia.virgo.ui.widget.im.GroupPortraitView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new ViewBinding<>(target, finder, source);
  }

  public static class ViewBinding<T extends com.obmevia.virgo.ui.widget.im.GroupPortraitView> implements Unbinder {
    protected T target;

    protected ViewBinding(T target, Finder finder, Object source) {
      this.target = target;

      // The required lookup fails at bind time when the id is missing or is not an ImageView,
      // instead of leaving a null field for later code to hit.
      target.mFirstPortraitView = finder.findRequiredViewAsType(source, R.id.user_1_portrait, "field 'mFirstPortraitView'", ImageView.class);
      target.mSecondPortraitView = finder.findRequiredViewAsType(source, R.id.user_2_portrait, "field 'mSecondPortraitView'", ImageView.class);
      target.mThirdPortraitView = finder.findRequiredViewAsType(source, R.id.user_3_portrait, "field 'mThirdPortraitView'", ImageView.class);
      target.mForthPortraitView = finder.findRequiredViewAsType(source, R.id.user_4_portrait, "field 'mForthPortraitView'", ImageView.class);
      target.mSinglePortaitView = finder.findRequiredViewAsType(source, R.id.single_portrait, "field 'mSinglePortaitView'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The target is nulled at the end of unbind, so a second call lands here and throws instead
      // of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mFirstPortraitView = null;
      target.mSecondPortraitView = null;
      target.mThirdPortraitView = null;
      target.mForthPortraitView = null;
      target.mSinglePortaitView = null;

      this.target = null;
    }
  }
}
