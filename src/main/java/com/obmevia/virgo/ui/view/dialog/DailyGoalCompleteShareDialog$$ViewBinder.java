/*
 * Binds the daily goal share dialog's views. It stores the share view and the WeChat and Facebook
 * buttons in the dialog's fields, and also keeps the two buttons privately. Each button gets a
 * debouncing listener that calls the dialog's single onClick. The private copies let unbind remove
 * the listeners after the dialog's fields have been set to null. unbind clears all three fields,
 * both listeners and the target, so any later call throws.
 */
package com.obmevia.virgo.ui.view.dialog;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.view.share.DailyGoalShareView;

public class DailyGoalCompleteShareDialog$$ViewBinder<T extends DailyGoalCompleteShareDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new DailyGoalCompleteShareDialogBinding<T>(target, finder, source);
  }

  public static class DailyGoalCompleteShareDialogBinding<T extends DailyGoalCompleteShareDialog> implements Unbinder {
    protected T target;

    private View wxShareView;

    private View fbShareView;

    protected DailyGoalCompleteShareDialogBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mShareView = finder.findRequiredViewAsType(source, R.id.share_view, "field 'mShareView'", DailyGoalShareView.class);
      // A single lookup serves both the field and the click handler, and the error text for a
      // missing view names both.
      view = finder.findRequiredView(source, R.id.wx_share, "field 'mWXShareBtn' and method 'onClick'");
      // castView checks that the found view is an ImageView and names the field in the error if it
      // is not.
      target.mWXShareBtn = (ImageView) finder.castView(view, R.id.wx_share, "field 'mWXShareBtn'");
      wxShareView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // Same pattern as the WeChat button: one lookup, a cast into the field, and a listener that
      // sends taps to onClick.
      view = finder.findRequiredView(source, R.id.fb_share, "field 'mFBShareBtn' and method 'onClick'");
      target.mFBShareBtn = (ImageView) finder.castView(view, R.id.fb_share, "field 'mFBShareBtn'");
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
      // A null target means unbind already ran, so a repeated call throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mShareView = null;
      target.mWXShareBtn = null;
      target.mFBShareBtn = null;

      wxShareView.setOnClickListener(null);
      wxShareView = null;
      fbShareView.setOnClickListener(null);
      fbShareView = null;

      this.target = null;
    }
  }
}
