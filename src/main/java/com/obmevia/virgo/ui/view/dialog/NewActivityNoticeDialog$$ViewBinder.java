/*
 * Binds a NewActivityNoticeDialog to its layout. It fills the activity image and checkout button
 * fields, and routes clicks on the checkout and close buttons to the dialog's onClick through
 * debouncing listeners. Both clickable views are kept so that unbind can detach their listeners,
 * and unbind then drops the target so it can run only once.
 */
package com.obmevia.virgo.ui.view.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obmevia.virgo.R;

public class NewActivityNoticeDialog$$ViewBinder<T extends NewActivityNoticeDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new NewActivityNoticeDialogBinding<>(target, finder, source);
  }

  public static class NewActivityNoticeDialogBinding<T extends NewActivityNoticeDialog> implements Unbinder {
    protected T target;

    /**
     * Kept only for unbind; closeView below serves the same purpose.
     */
    private View checkoutView;

    private View closeView;

    protected NewActivityNoticeDialogBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The image comes from the id act_img; the lookup throws if the id is missing or the view is
      // not an ImageView.
      target.mActImg = finder.findRequiredViewAsType(source, R.id.act_img, "field 'mActImg'", ImageView.class);
      // One lookup serves both the mCheckBtn field, through the Button cast, and the click
      // listener.
      view = finder.findRequiredView(source, R.id.btn_checkout, "field 'mCheckBtn' and method 'onClick'");
      target.mCheckBtn = (Button) finder.castView(view, R.id.btn_checkout, "field 'mCheckBtn'");
      checkoutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // The close button has no field and only forwards clicks.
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
      // A second unbind finds the target already cleared and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mActImg = null;
      target.mCheckBtn = null;

      checkoutView.setOnClickListener(null);
      checkoutView = null;
      closeView.setOnClickListener(null);
      closeView = null;

      this.target = null;
    }
  }
}
