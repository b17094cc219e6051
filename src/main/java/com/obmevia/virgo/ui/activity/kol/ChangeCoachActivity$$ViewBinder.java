/*
 * Binds the confirm button and toolbar title of a ChangeCoachActivity into its fields and clears
 * them on unbind. A missing or mistyped view fails its lookup, naming the quoted field. unbind
 * nulls the target on its first run, so a second call throws.
 */
package com.obmevia.virgo.ui.activity.kol;

import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obmevia.virgo.R;

public class ChangeCoachActivity$$ViewBinder<T extends ChangeCoachActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new ChangeCoachActivityBinding<>(target, finder, source);
  }

  /**
   * @param <T> The view binding type of this view binding.
   */
  public static class ChangeCoachActivityBinding<T extends ChangeCoachActivity> implements Unbinder {
    protected T target;

    protected ChangeCoachActivityBinding(final T target, Finder finder, Object source) {
      this.target = target;

      target.mConfirmBtn = finder.findRequiredViewAsType(source, R.id.confirm_btn, "field 'mConfirmBtn'", Button.class);
      target.mToolbarTitle = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitle'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The null check is what turns a repeated unbind into an exception.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mConfirmBtn = null;
      target.mToolbarTitle = null;

      this.target = null;
    }
  }
}
