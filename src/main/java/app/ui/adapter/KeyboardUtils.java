/*
 * Hides the soft keyboard through the system input method service. It prefers the activity's
 * focused view over the given one, and does nothing when neither exists or the service is
 * unavailable.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers.
 */
public class KeyboardUtils {

    /** Hides the soft keyboard shown for the view (or for the activity's focused view). */
    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // The focused view's window token is tried first, and the passed view is used only when
        // nothing has focus.
        View target = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : view;
        if (target != null) {
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }
}
