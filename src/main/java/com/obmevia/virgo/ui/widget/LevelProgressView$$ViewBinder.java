/*
 * Binds LevelProgressView's two line views and its LevelProgressPointView to the ids red_line,
 * gray_line and person, and releases them on unbind.
 */
package com.obmevia.virgo.ui.widget;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obmevia.virgo.R;

public class LevelProgressView$$ViewBinder<T extends LevelProgressView> implements ViewBinder<T> {

    @Override public Unbinder bind(Finder finder, T target, Object source) {
        return new ProgressViewBinding<>(target, finder, source);
    }

    public static class ProgressViewBinding<T extends LevelProgressView> implements Unbinder {
        protected T target;

        protected ProgressViewBinding(T target, Finder finder, Object source) {
            this.target = target;

            // red_line and gray_line are fetched as plain View through findRequiredView, while
            // person must also be a LevelProgressPointView or findRequiredViewAsType throws.
            target.mReadLine = finder.findRequiredView(source, R.id.red_line, "field 'mReadLine'");
            target.mGrayLine = finder.findRequiredView(source, R.id.gray_line, "field 'mGrayLine'");
            target.mRunPerson = finder.findRequiredViewAsType(source, R.id.person, "field 'mRunPerson'", LevelProgressPointView.class);
        }

        @Override public void unbind() {
            T target = this.target;
            // Unbinding twice throws, since the first call set target to null.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mReadLine = null;
            target.mGrayLine = null;
            target.mRunPerson = null;

            this.target = null;
        }
    }
}
