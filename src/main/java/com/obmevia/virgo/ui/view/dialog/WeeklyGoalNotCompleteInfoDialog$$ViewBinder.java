/*
 * Binds the share view of the weekly-goal-not-complete dialog into its field and sends clicks on
 * the two share buttons to the dialog's onClick. The Binding constructor does every lookup; unbind
 * reverses them once and throws if called again.
 */
package com.obmevia.virgo.ui.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.view.share.WeeklyGoalNotCompleteShareView;

public class WeeklyGoalNotCompleteInfoDialog$$ViewBinder<T extends WeeklyGoalNotCompleteInfoDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new Binding<>(target, finder, source);
  }

  public static class Binding<T extends WeeklyGoalNotCompleteInfoDialog> implements Unbinder {
    protected T target;

    /**
     * The two share buttons are kept only here, so unbind can detach their listeners.
     */
    private View viewWxShare;

    private View viewFbShare;

    protected Binding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The field's type is the custom share view, so the lookup also checks that the view has
      // that class.
      target.mShareView = finder.findRequiredViewAsType(source, R.id.share_view, "field 'mShareView'", WeeklyGoalNotCompleteShareView.class);
      view = finder.findRequiredView(source, R.id.wx_share, "method 'onClick'");
      viewWxShare = view;
      // Both buttons feed the same onClick, which branches on the clicked view's id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.fb_share, "method 'onClick'");
      viewFbShare = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws here, because the target was cleared by the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mShareView = null;

      viewWxShare.setOnClickListener(null);
      viewWxShare = null;
      viewFbShare.setOnClickListener(null);
      viewFbShare = null;

      this.target = null;
    }
  }
}
