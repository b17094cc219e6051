/*
 * Binds the group chat info screen's views into the activity's fields and sends clicks on the
 * leave button and on the name row to the activity's onClick. bind hands back an ActivityBinder
 * whose constructor does every lookup and listener setup. Its unbind clears those fields and
 * listeners, and it may run only once per binder.
 */
package com.obmevia.virgo.ui.activity.im;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obmevia.virgo.R;

public class GroupChatInfoActivity$$ViewBinder<T extends com.obmevia.virgo.ui.activity.im.GroupChatInfoActivity>
        implements ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, T target, Object source) {
        return new ActivityBinder<>(target, finder, source);
    }

    public static class ActivityBinder<T extends com.obmevia.virgo.ui.activity.im.GroupChatInfoActivity>
            implements Unbinder {
        protected T target;

        /**
         * Kept so unbind can detach the click listener from the leave/dismiss button later.
         */
        private View leaveGroupView;

        private View nameLayoutView;

        protected ActivityBinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            target.mToolbarTitle = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitle'", TextView.class);
            target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
            target.mGroupChatNameTxt = finder.findRequiredViewAsType(source, R.id.group_chat_name_txt, "field 'mGroupChatNameTxt'", TextView.class);
            // One lookup serves both the field and the click handler, so the view is found as a
            // plain View first and then cast to Button for the field.
            view = finder.findRequiredView(source, R.id.leave_group, "field 'mLeaveDismissBtn' and method 'onClick'");
            target.mLeaveDismissBtn = (Button) finder.castView(view, R.id.leave_group, "field 'mLeaveDismissBtn'");
            leaveGroupView = view;
            // Butter Knife's debouncing listener drops a repeat click that fires in quick
            // succession, so a double tap does not open two dialogs.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View clicked) {
                    target.onClick(clicked);
                }
            });
            // The name row has no field on the activity, so only the view reference is kept for
            // removing its listener in unbind.
            view = finder.findRequiredView(source, R.id.name_rl, "method 'onClick'");
            nameLayoutView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View clicked) {
                    target.onClick(clicked);
                }
            });
        }

        @Override public void unbind() {
            T target = this.target;
            // A second unbind fails fast here instead of touching views that were already cleared.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mToolbarTitle = null;
            target.mRecyclerView = null;
            target.mGroupChatNameTxt = null;
            target.mLeaveDismissBtn = null;

            // The listeners are removed so the views no longer reference the activity through the
            // anonymous classes.
            leaveGroupView.setOnClickListener(null);
            leaveGroupView = null;
            nameLayoutView.setOnClickListener(null);
            nameLayoutView = null;

            this.target = null;
        }
    }
}
