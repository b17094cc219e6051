/*
 * Converts dp and sp to pixels with TypedValue.applyDimension and the display metrics of the
 * context's resources. The int variants round the float result, and dip2px gives the same result
 * as dpToPx.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts dp and sp to pixels for the screen of the given context.
 */
public class DensityUtil {

    /** dp to whole pixels, rounded to the nearest pixel. */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dipToPx(context, dp));
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static float dipToPx(Context context, float dp) {
        // Multiplies by the density factor; at density 2.0, 10.5 dp is 21.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** sp to whole pixels, rounded to the nearest pixel. */
    public static int sp2px(Context context, float sp) {
        // Rounds to the nearest int; 22.5 px becomes 23.
        return Math.round(spToPx(context, sp));
    }

    public static float spToPx(Context context, float sp) {
        // Uses scaledDensity, which includes the user's font scale; at density 2.0 and font scale
        // 1.15, 10 sp is 23 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
