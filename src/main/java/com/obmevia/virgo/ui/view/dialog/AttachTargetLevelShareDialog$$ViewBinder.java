/*
 * Binds the target-level share dialog. The constructor stores the share view in the dialog's
 * field. It then gives the WeChat and Facebook share buttons debouncing click listeners that both
 * call the same onClick, which tells them apart by view id. The two buttons are kept only in this
 * binding and not on the dialog, so that unbind can remove their listeners. unbind also clears the
 * share view field and the target, and any later call throws.
 */
package com.obmevia.virgo.ui.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.view.share.AttachTargetLevelShareView;

public class AttachTargetLevelShareDialog$$ViewBinder<T extends AttachTargetLevelShareDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new AttachTargetLevelShareDialogBinding<T>(target, finder, source);
  }

  public static class AttachTargetLevelShareDialogBinding<T extends AttachTargetLevelShareDialog> implements Unbinder {
    protected T target;

    private View wxShareView;

    private View fbShareView;

    protected AttachTargetLevelShareDialogBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mShareView = finder.findRequiredViewAsType(source, R.id.share_view, "field 'mShareView'", AttachTargetLevelShareView.class);
      // The dialog has no field for this button, so only the method is named in the error text for
      // a missing view.
      view = finder.findRequiredView(source, R.id.wx_share, "method 'onClick'");
      wxShareView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.fb_share, "method 'onClick'");
      fbShareView = view;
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
      // A null target means the bindings were already cleared, so a repeated unbind throws instead
      // of touching released views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mShareView = null;

      wxShareView.setOnClickListener(null);
      wxShareView = null;
      fbShareView.setOnClickListener(null);
      fbShareView = null;

      this.target = null;
    }
  }
}
