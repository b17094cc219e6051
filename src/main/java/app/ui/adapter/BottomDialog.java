/*
 * Base dialog that inflates the layout a subclass names and docks the window at the bottom of the
 * screen with a slide animation. The window is full width and wraps its height by default, or
 * takes a dp size scaled by the display density.
 */
package app.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.obmevia.virgo.R;

public abstract class BottomDialog extends Dialog{

    public BottomDialog(Context context) {
        this(context, -1, -1, R.style.dialog);
    }

    public BottomDialog(Context context, int width, int height, int styleRes) {
        super(context, styleRes);
        // getLayoutRes runs inside the base constructor, before subclass fields are set, so it
        // must return a value that needs no subclass state.
        setContentView(getLayoutRes());
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // A -1 in either dimension selects the full-width, wrap-height layout; otherwise both
        // sizes are taken as dp, e.g. 300 at density 2.0 becomes 600 px.
        if (width == -1 || height == -1) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            float density = getDensity(context);
            lp.width = (int) (width * density);
            lp.height = (int) (height * density);
        }
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        window.setWindowAnimations(R.style.AnimBottom);
    }

    private float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    protected abstract int getLayoutRes();
}
