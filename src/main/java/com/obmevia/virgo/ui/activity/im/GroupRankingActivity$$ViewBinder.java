/*
 * Binds the six views of the ranking screen into the activity's fields and nulls them on unbind.
 * bind returns a RankingBinder that does every lookup in its constructor; no click listeners are
 * set, so unbind only clears fields and the target.
 */
package com.obmevia.virgo.ui.activity.im;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obmevia.virgo.R;

public class GroupRankingActivity$$ViewBinder<T extends com.obmevia.virgo.ui.activity.im.GroupRankingActivity>
        implements ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, T target, Object source) {
        return new RankingBinder<>(target, finder, source);
    }

    public static class RankingBinder<T extends com.obmevia.virgo.ui.activity.im.GroupRankingActivity>
            implements Unbinder {
        protected T target;

        protected RankingBinder(T target, Finder finder, Object source) {
            this.target = target;

            // Each lookup is required, so a missing id or a wrong view type fails at bind time,
            // with the quoted field name in the error.
            target.mGroupRankList = finder.findRequiredViewAsType(source, R.id.user_list, "field 'mGroupRankList'", ListView.class);
            target.mTitleTextView = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitleTextView'", TextView.class);
            target.mLeadboardNameView = finder.findRequiredViewAsType(source, R.id.leaderboard, "field 'mLeadboardNameView'", TextView.class);
            target.mExtentTxt = finder.findRequiredViewAsType(source, R.id.extent_txt, "field 'mExtentTxt'", TextView.class);
            target.mInfoText = finder.findRequiredViewAsType(source, R.id.info_text, "field 'mInfoText'", TextView.class);
            target.mImageTitle = finder.findRequiredViewAsType(source, R.id.image_title, "field 'mImageTitle'", ImageView.class);
        }

        @Override public void unbind() {
            T target = this.target;
            // A cleared target means this binder was already unbound, so a second call throws.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mGroupRankList = null;
            target.mTitleTextView = null;
            target.mLeadboardNameView = null;
            target.mExtentTxt = null;
            target.mInfoText = null;
            target.mImageTitle = null;

            // Dropping the target both releases the activity and marks the binder as used.
            this.target = null;
        }
    }
}
