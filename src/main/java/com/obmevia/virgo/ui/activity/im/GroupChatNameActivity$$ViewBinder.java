/*
 * Binds the toolbar title view into the activity's mTitleTextView and clears it on unbind. bind
 * returns a ChatNameBinder that does the lookup in its constructor.
 */
package com.obmevia.virgo.ui.activity.im;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obmevia.virgo.R;

public class GroupChatNameActivity$$ViewBinder<T extends com.obmevia.virgo.ui.activity.im.GroupChatNameActivity>
        implements ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, T target, Object source) {
        return new ChatNameBinder<>(target, finder, source);
    }

    public static class ChatNameBinder<T extends com.obmevia.virgo.ui.activity.im.GroupChatNameActivity>
            implements Unbinder {
        protected T target;

        protected ChatNameBinder(T target, Finder finder, Object source) {
            this.target = target;

            // A required lookup, so a layout without toolbar_title fails here with the field name
            // in the message.
            target.mTitleTextView = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitleTextView'", TextView.class);
        }

        @Override public void unbind() {
            T target = this.target;
            // Guards against a second unbind on the same binder.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mTitleTextView = null;

            this.target = null;
        }
    }
}
