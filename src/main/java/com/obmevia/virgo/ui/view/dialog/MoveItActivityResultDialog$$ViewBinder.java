/*
 * Binds a MoveItActivityResultDialog to its layout. It fills the image, title, subtitle and
 * checkout button fields, and routes clicks on the checkout and close buttons to the dialog's
 * onClick through debouncing listeners. Both clickable views are kept so that unbind can remove
 * their listeners after clearing the dialog's four fields. unbind then drops the target, so a
 * binding can be unbound only once.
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

public class MoveItActivityResultDialog$$ViewBinder<T extends MoveItActivityResultDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new MoveItActivityResultDialogBinding<>(target, finder, source);
  }

  public static class MoveItActivityResultDialogBinding<T extends MoveItActivityResultDialog> implements Unbinder {
    protected T target;

    /**
     * Kept only for unbind; closeView below serves the same purpose.
     */
    private View checkoutView;

    private View closeView;

    protected MoveItActivityResultDialogBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each of these lookups throws if the id is missing from the layout or holds a different
      // view type.
      target.mActImg = finder.findRequiredViewAsType(source, R.id.img, "field 'mActImg'", ImageView.class);
      target.mTitelView = finder.findRequiredViewAsType(source, R.id.title, "field 'mTitelView'", TextView.class);
      target.mSubTitleView = finder.findRequiredViewAsType(source, R.id.sub_title, "field 'mSubTitleView'", TextView.class);
      // The checkout button is both a field and a click target, so one lookup serves both uses.
      // The view is cast to a Button for mCheckBtn and also stored in checkoutView.
      view = finder.findRequiredView(source, R.id.btn_checkout, "field 'mCheckBtn' and method 'onClick'");
      target.mCheckBtn = (Button) finder.castView(view, R.id.btn_checkout, "field 'mCheckBtn'");
      checkoutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // The close button only routes clicks and has no field on the dialog.
      view = finder.findRequiredView(source, R.id.close_btn, "method 'onClick'");
      closeView = view;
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
      // Throws on a second unbind, because the first one set the target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Clearing the fields means the dialog no longer holds views from the layout that is being
      // destroyed.
      target.mActImg = null;
      target.mTitelView = null;
      target.mSubTitleView = null;
      target.mCheckBtn = null;

      checkoutView.setOnClickListener(null);
      checkoutView = null;
      closeView.setOnClickListener(null);
      closeView = null;

      this.target = null;
    }
  }
}
