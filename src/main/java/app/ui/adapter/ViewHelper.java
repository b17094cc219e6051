/*
 * Picks a View helper by Android version so callers can scroll, check hardware acceleration and
 * post work without checking versions themselves. create() returns the JellyBean helper from API
 * 16, the Honeycomb helper from API 14, and the default helper below that. Each subclass overrides
 * only what its API level adds.
 */
package app.ui.adapter;

import android.os.Build;
import android.util.Log;
import android.view.View;

public class ViewHelper {

    public static final BaseViewHelper create(View v) {
        // Example: an API 15 device gets HoneycombViewHelper, so it keeps View.post but uses
        // View.setScrollX.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            return new JellyBeanViewHelper(v);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            return new HoneycombViewHelper(v);
        else
            return new DefaultViewHelper(v);
    }

    public abstract static class BaseViewHelper {

        protected View view;

        protected BaseViewHelper(View view) {
            this.view = view;
        }

        public abstract void setScrollX(int scrollX);

        public abstract boolean isHardwareAccelerated();

        public abstract void post(Runnable runnable);
    }


    public static class DefaultViewHelper extends BaseViewHelper {

        public DefaultViewHelper(View view) {
            super(view);
        }

        @Override
        public void post(Runnable runnable) {
            view.post(runnable);
        }

        @Override
        public void setScrollX(int scrollX) {
            Log.d("ViewHelper", "setScrollX: " + scrollX);
            // scrollTo keeps the current Y, so only the horizontal offset changes.
            view.scrollTo(scrollX, view.getScrollY());
        }

        @Override
        public boolean isHardwareAccelerated() {
            // Returns false on these older releases without asking the view.
            return false;
        }

    }
}
