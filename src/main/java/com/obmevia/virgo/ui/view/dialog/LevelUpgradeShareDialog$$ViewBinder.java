/*
 * Binds a LevelUpgradeShareDialog to its layout. The share view is stored in the dialog's field,
 * and the WeChat and Facebook buttons are wired so that a click reaches the dialog's onClick
 * through a debouncing listener. The binding keeps both button views so that unbind can detach
 * their listeners, clear the dialog's field and drop the target, in that order.
 */
package com.obmevia.virgo.ui.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.view.share.LevelUpgradeShareView;

public class LevelUpgradeShareDialog$$ViewBinder<T extends LevelUpgradeShareDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new LevelUpgradeShareDialogBinding<>(target, finder, source);
  }

  public static class LevelUpgradeShareDialogBinding<T extends LevelUpgradeShareDialog> implements Unbinder {
    protected T target;

    /**
     * Kept only so that unbind can remove the listener from the exact view it was set on;
     * fbShareView below serves the same purpose.
     */
    private View wxShareView;

    private View fbShareView;

    protected LevelUpgradeShareDialogBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The required lookups throw if the id is missing from the source, so the layout must
      // contain the share view and both buttons.
      target.mShareView = finder.findRequiredViewAsType(source, R.id.share_view, "field 'mShareView'", LevelUpgradeShareView.class);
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
      // Clearing the target at the end of unbind makes any second call fail here, so each binding
      // can be unbound only once.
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
