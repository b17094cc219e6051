/*
 * Connects LevelDefDetailFragment to its inflated layout. bind returns a LevelDefDetailBinder
 * whose constructor looks up the recycler and error views by id and writes them into the
 * fragment's package-visible fields. unbind later sets those fields and the binder's own target to
 * null, so calling unbind a second time throws IllegalStateException.
 */
package com.obmevia.virgo.ui.fragment.level;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.widget.LoadErrorView;

public class LevelDefDetailFragment$$ViewBinder<T extends LevelDefDetailFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new LevelDefDetailBinder<>(target, finder, source);
  }

  public static class LevelDefDetailBinder<T extends LevelDefDetailFragment> implements Unbinder {
    protected T target;

    protected LevelDefDetailBinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType fails when the id is absent from source or the view has another
      // type; the quoted field name only labels that failure.
      target.mRecycleView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecycleView'", RecyclerView.class);
      target.mErrTipView = finder.findRequiredViewAsType(source, R.id.err_view, "field 'mErrTipView'", LoadErrorView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target doubles as the "already unbound" marker, which is why it is cleared last.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mRecycleView = null;
      target.mErrTipView = null;

      this.target = null;
    }
  }
}
