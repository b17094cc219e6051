/*
 * Links one target-level row's holder fields to the views in its row layout and clears them again.
 * bind creates SelectTargetLevelItemUnbinder, whose constructor looks up the title, image, item
 * container and select icon by id and stores them in the holder. unbind nulls those fields and
 * then drops the holder.
 */
package com.obmevia.virgo.ui.adapter.level;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obmevia.virgo.R;

public class SelectTargetLevelAdapter$ItemViewHolder$$ViewBinder<T extends SelectTargetLevelAdapter.ItemViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new SelectTargetLevelItemUnbinder<>(target, finder, source);
  }

  public static class SelectTargetLevelItemUnbinder<T extends SelectTargetLevelAdapter.ItemViewHolder> implements Unbinder {
    protected T target;

    protected SelectTargetLevelItemUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each required lookup throws if its id is absent or, for the typed ones, if the view has
      // the wrong class.
      target.mLevelTitleView = finder.findRequiredViewAsType(source, R.id.title, "field 'mLevelTitleView'", TextView.class);
      target.mLevelImgView = finder.findRequiredViewAsType(source, R.id.level_img, "field 'mLevelImgView'", ImageView.class);
      // The item container is a plain View because the adapter only swaps its background.
      target.mItemView = finder.findRequiredView(source, R.id.level_item, "field 'mItemView'");
      target.mSelectBtn = finder.findRequiredViewAsType(source, R.id.select_btn, "field 'mSelectBtn'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Calling unbind twice throws, since target was nulled by the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mLevelTitleView = null;
      target.mLevelImgView = null;
      target.mItemView = null;
      target.mSelectBtn = null;

      this.target = null;
    }
  }
}
