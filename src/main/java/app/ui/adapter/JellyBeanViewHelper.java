/*
 * View helper for API 16 and up that runs posted work on the next animation frame instead of
 * through a plain post.
 */
package app.ui.adapter;

import android.annotation.TargetApi;
import android.view.View;

public class JellyBeanViewHelper extends HoneycombViewHelper {

    public JellyBeanViewHelper(View view) {
        super(view);
    }

    @TargetApi(16)
    @Override
    public void post(Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
