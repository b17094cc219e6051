/*
 * ButterKnife binding for the month-rank row holder. bind looks up the icon, value and two rank
 * views in the given source and assigns them to the holder's fields, failing if any required view
 * is missing. unbind nulls those fields and the stored target, so a second unbind throws
 * IllegalStateException.
 */
package com.obmevia.virgo.ui.adapter.rank;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obmevia.virgo.R;

public class MonthRankDialogAdapter$RankItemViewHolder$$ViewBinder<T extends MonthRankDialogAdapter.RankItemViewHolder>
        implements ViewBinder<T>
{
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source)
    {
        return new RankItemBinding<>(target, finder, source);
    }

    public static class RankItemBinding<T extends MonthRankDialogAdapter.RankItemViewHolder>
            implements Unbinder
    {
        protected T target;

        protected RankItemBinding(T target, Finder finder, Object source)
        {
            this.target = target;

            // findRequiredViewAsType checks both that the view exists and its type; the quoted
            // field name is used in its error message.
            target.mIconView = finder.findRequiredViewAsType(source, R.id.icon, "field 'mIconView'", ImageView.class);
            target.mValue = finder.findRequiredViewAsType(source, R.id.value, "field 'mValue'", TextView.class);
            target.mGlobalRank = finder.findRequiredViewAsType(source, R.id.global_rank, "field 'mGlobalRank'", TextView.class);
            target.mFriendRank = finder.findRequiredViewAsType(source, R.id.friend_rank, "field 'mFriendRank'", TextView.class);
        }

        @Override
        public void unbind()
        {
            T target = this.target;
            if (target == null)
                throw new IllegalStateException("Bindings already cleared.");

            target.mIconView = null;
            target.mValue = null;
            target.mGlobalRank = null;
            target.mFriendRank = null;

            // Clearing target marks this binding as spent.
            this.target = null;
        }
    }
}
