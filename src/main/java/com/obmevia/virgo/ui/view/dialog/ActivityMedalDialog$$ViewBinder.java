/*
 * Binds the medal dialog's views after its layout is inflated. The constructor finds the medal
 * image, the medal name and the checkout button in the source view and stores them in the dialog's
 * fields. It also sends taps on the button to the dialog's onClick through a debouncing listener.
 * The binding keeps the target and the button view so that unbind can clear the fields and remove
 * the listener. unbind works only once; a second call finds the target already cleared and throws.
 */
package com.obmevia.virgo.ui.view.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obmevia.virgo.R;

public class ActivityMedalDialog$$ViewBinder<T extends ActivityMedalDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new ActivityMedalDialogBinding<T>(target, finder, source);
  }

  public static class ActivityMedalDialogBinding<T extends ActivityMedalDialog> implements Unbinder {
    protected T target;

    /**
     * Kept apart from the target's mCheckBtn so that unbind can still remove the listener after
     * that field has been set to null.
     */
    private View checkBtnView;

    protected ActivityMedalDialogBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mMedalImg = finder.findRequiredViewAsType(source, R.id.img_medal, "field 'mMedalImg'", ImageView.class);
      target.mMedalName = finder.findRequiredViewAsType(source, R.id.medal_name, "field 'mMedalName'", TextView.class);
      // One lookup serves both the field and the click handler, so the error text for a missing
      // view names both members that depend on it.
      view = finder.findRequiredView(source, R.id.btn_checkout, "field 'mCheckBtn' and method 'onClick'");
      target.mCheckBtn = (Button) finder.castView(view, R.id.btn_checkout, "field 'mCheckBtn'");
      checkBtnView = view;
      // The debouncing listener passes a tap on through doClick and ignores taps that arrive
      // before it re-enables, so a quick double tap reaches onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a repeated call fails here instead of touching
      // cleared views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mMedalImg = null;
      target.mMedalName = null;
      target.mCheckBtn = null;

      checkBtnView.setOnClickListener(null);
      checkBtnView = null;

      this.target = null;
    }
  }
}
