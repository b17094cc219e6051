/*
 * Factories for light please-wait dialogs that are built but not shown; the caller shows and
 * dismisses them.
 */
package app.ui.adapter;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.obmevia.virgo.R;

public class WaitDialogs {
    /**
     * Indeterminate progress with the wait text; progressIndeterminateStyle(false) selects the
     * circular style.
     */
    public static MaterialDialog createCancelableWaitDialog(Context context) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
            .theme(Theme.LIGHT)
            .content(R.string.please_wait)
            .progress(true, 0)
            .progressIndeterminateStyle(false);
        return builder.build();
    }

    /**
     * Differs from the other factory only by passing false for indeterminate, which gives a
     * determinate progress bar with max 0.
     */
    public static MaterialDialog createWaitDialog(Context context) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
            .theme(Theme.LIGHT)
            .content(R.string.please_wait)
            .progress(false, 0)
            .progressIndeterminateStyle(false);
        return builder.build();
    }
}
