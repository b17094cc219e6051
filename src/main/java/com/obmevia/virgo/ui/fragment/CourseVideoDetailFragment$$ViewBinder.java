/*
 * Binds CourseVideoDetailFragment to its inflated layout. Four required TextViews are assigned to
 * the fragment's fields, and the previous, next and back views get debounced click listeners that
 * all forward to the fragment's onClick. The Unbinder returned by bind undoes exactly these
 * assignments, so both lists must stay in step when the layout changes.
 */
package com.obmevia.virgo.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obmevia.virgo.R;

public class CourseVideoDetailFragment$$ViewBinder<T extends com.obmevia.virgo.ui.fragment.CourseVideoDetailFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new Bindings<T>(target, finder, source);
  }

  public static class Bindings<T extends com.obmevia.virgo.ui.fragment.CourseVideoDetailFragment> implements Unbinder {
    protected T target;

    /**
     * The clickable views are kept here only so unbind can detach their listeners; the fragment
     * has no fields for them.
     */
    private View preView;

    private View nextView;

    private View detailBackView;

    /**
     * The findRequired calls fail instead of returning null when an id is absent from source, so
     * every bound view must exist in the layout.
     */
    protected Bindings(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mName = finder.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
      target.mDesc = finder.findRequiredViewAsType(source, R.id.desc, "field 'mDesc'", TextView.class);
      target.mCurrentCourse = finder.findRequiredViewAsType(source, R.id.current_course, "field 'mCurrentCourse'", TextView.class);
      target.mTotalCourse = finder.findRequiredViewAsType(source, R.id.total_course, "field 'mTotalCourse'", TextView.class);
      view = finder.findRequiredView(source, R.id.pre, "method 'onClick'");
      preView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.next, "method 'onClick'");
      nextView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.detail_back, "method 'onClick'");
      detailBackView = view;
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
      // A second unbind on the same Bindings fails here, because the first one clears target at
      // its end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mName = null;
      target.mDesc = null;
      target.mCurrentCourse = null;
      target.mTotalCourse = null;

      preView.setOnClickListener(null);
      preView = null;
      nextView.setOnClickListener(null);
      nextView = null;
      detailBackView.setOnClickListener(null);
      detailBackView = null;

      this.target = null;
    }
  }
}
