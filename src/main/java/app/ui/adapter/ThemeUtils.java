/*
 * Static helpers that read colors, color state lists, strings, gravity, drawables, dimensions and
 * booleans from the current theme or from resources, plus keyboard helpers for MaterialDialog
 * input dialogs. Each theme lookup obtains a one-entry TypedArray for the attribute and recycles
 * it in a finally block. Plain color values are routed to getColorStateListFromResource, which
 * builds a two-state list whose disabled color is the base color at 40% alpha. API-level checks
 * choose between older Resources methods and newer Context methods.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 此类为主题工具类
 */
public class ThemeUtils {

    /**
     * 调整颜色的透明度
     * 0.0 = 完全透明；1.0 = 完全不透明
     */
    public static int adjustAlpha(int color, float factor) {
        // Scales only the alpha channel; for example, 0xFF336699 with factor 0.4 gives alpha
        // round(255 * 0.4) = 102 and leaves RGB unchanged. Keep factor within 0 to 1 so that alpha
        // stays within 0 to 255.
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    public static int getThemeColor(Context context, int attr) {
        // Returns 0, which is fully transparent black, when the theme does not define the
        // attribute.
        return getThemeColorOrDefault(context, attr, 0);
    }

    public static int getThemeColorOrDefault(Context context, int attr, int defaultValue) {
        // The one-element array means index 0 always refers to this attribute.
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[] {attr});
        try {
            return a.getColor(0, defaultValue);
        } finally {
            // Recycling in finally releases the TypedArray even when getColor throws; the array
            // must not be used after this.
            a.recycle();
        }
    }

    /**
     * Falls back to defaultValue when the attribute is missing or neither path produces a list.
     */
    public static ColorStateList getThemeColorStateList(Context context, int attr, ColorStateList defaultValue) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            // peekValue returns null when the theme lacks the attribute, which returns
            // defaultValue without further work.
            TypedValue value = a.peekValue(0);
            if (value == null) {
                return defaultValue;
            }

            ColorStateList result;
            // A direct color int becomes a two-state list with a dimmed disabled state; any other
            // value type is resolved through TypedArray.getColorStateList.
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                result = getColorStateListFromResource(context, value.data);
            } else {
                result = a.getColorStateList(0);
            }

            // A null result from either path keeps defaultValue as the answer.
            if (result != null) {
                defaultValue = result;
            }

            return defaultValue;
        } finally {
            a.recycle();
        }
    }

    public static ColorStateList getColorStateList(final Context context, final int resId) {
        final TypedValue value = new TypedValue();
        // resolveRefs set to true follows references, so a color alias resolves to its final value
        // before the type check.
        context.getResources().getValue(resId, value, true);
        // Plain color values get a disabled state at 40% alpha; selector resources are loaded as
        // they are defined.
        if(value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return getColorStateListFromResource(context, value.data);
        }
        else if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            return context.getResources().getColorStateList(resId);
        }
        else {
            return context.getColorStateList(resId);
        }
    }

    public static int getColor(final Context context, final int resId) {
        // Context.getColor exists only from API 23, so API 22 and below use the Resources call.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            return context.getResources().getColor(resId);
        }
        else {
            return context.getColor(resId);
        }
    }

    public static String getThemeString(Context context, int resId) {
        final TypedValue value = new TypedValue();
        // When the attribute is missing or does not resolve to a string, value.string stays null
        // and the method returns null.
        context.getTheme().resolveAttribute(resId, value, true);
        return (String)value.string;
    }


    /**
     * Encodes gravity as the int codes that getThemeGravity decodes: CENTER is 1, END is 2 and
     * other values are 0. A null gravity throws NullPointerException at the switch.
     */
    private static int gravityToInt(GravityEnum gravity) {
        switch (gravity) {
            case CENTER:
                return 1;
            case END:
                return 2;
            default:
                return 0;
        }
    }

    public static GravityEnum getThemeGravity(Context context, int attr, GravityEnum defaultValue) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[] {attr});
        try {
            // The default is encoded with gravityToInt so that a missing attribute decodes back to
            // it; for example, a default of END gives 2, which returns END.
            int index = a.getInt(0, gravityToInt(defaultValue));
            switch (index) {
                case 1:
                    return GravityEnum.CENTER;
                case 2:
                    return GravityEnum.END;
                // Any stored value other than 1 or 2 decodes to START.
                default:
                    return GravityEnum.START;
            }
        } finally {
            a.recycle();
        }

    }

    public static Drawable getThemeDrawable(Context context, int attr) {
        // Passes null as the default, so a missing drawable returns null.
        return getThemeDrawableOrDefault(context, attr, null);
    }

    private static Drawable getThemeDrawableOrDefault(Context context, int attr, Drawable defaultValue) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[] {attr});
        try {
            Drawable d = a.getDrawable(0);
            // Returns d when it is present and defaultValue otherwise; for example, if d is null
            // and defaultValue is null, the result is null.
            return d != null || defaultValue == null ? d : defaultValue;
        } finally {
            a.recycle();
        }
    }

    public static int getThemeDimensionPixelSize(Context context, int attr) {
        // Returns -1 when the theme does not define the attribute.
        return getThemeDimensionPixelSizeOrDefault(context, attr, -1);
    }

    private static int getThemeDimensionPixelSizeOrDefault(Context context, int attr, int defaultValue) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[] {attr});
        try {
            // getDimensionPixelSize converts the dimension to whole pixels and keeps any nonzero
            // size at least one pixel.
            return a.getDimensionPixelSize(0, defaultValue);
        } finally {
            a.recycle();
        }

    }

    public static boolean getThemeBooleanOrDefault(Context context, int attr, boolean defaultValue) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[] {attr});
        try {
            return a.getBoolean(0, defaultValue);
        } finally {
            a.recycle();
        }
    }

    public static boolean getThemeBoolean(Context context, int attr) {
        // A missing attribute reads as false.
        return getThemeBooleanOrDefault(context, attr, false);
    }

    public static boolean isColorDark(int color) {
        // Weights red, green and blue by 0.299, 0.587 and 0.114 to get brightness, then inverts
        // it, ignoring alpha. For example, pure red gives 1 - 0.299 = 0.701, which counts as dark,
        // while white gives 0.
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness >= 0.5;
    }

    public static void setViewBackground(View view, Drawable drawable) {
        // setBackground exists only from API 16, so earlier versions use setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    public static void showKeyboard(final DialogInterface dialog, final MaterialDialog.Builder builder) {
        // The dialog must be a MaterialDialog; any other DialogInterface throws ClassCastException
        // here.
        final MaterialDialog dialogImpl = (MaterialDialog) dialog;
        // Does nothing when getInputEditText() returns null.
        if (dialogImpl.getInputEditText() != null) {
            // Posting defers the focus and keyboard request until the input view's message queue
            // runs it, rather than doing it during this call.
            dialogImpl.getInputEditText().post(new Runnable() {
                @Override
                public void run() {
                    dialogImpl.getInputEditText().requestFocus();
                    // The InputMethodManager comes from the builder's context, not from the
                    // dialog.
                    InputMethodManager imm = (InputMethodManager) builder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        // SHOW_FORCED keeps the keyboard open until it is explicitly hidden, for
                        // example through hideKeyboard.
                        imm.showSoftInput(
                                dialogImpl.getInputEditText(), InputMethodManager.SHOW_FORCED);
                    }
                }
            });
        }
    }

    public static void hideKeyboard(final DialogInterface dialog, final MaterialDialog.Builder builder) {
        // Carries the same MaterialDialog cast requirement as showKeyboard.
        final MaterialDialog dialogImpl = (MaterialDialog) dialog;
        if (dialogImpl.getInputEditText() != null) {
            InputMethodManager imm = (InputMethodManager) builder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                View v = dialogImpl.getCurrentFocus();
                // Uses the focused view's window token and falls back to getView()'s; with no token,
                // hiding is skipped.
                IBinder binder = v != null ? v.getWindowToken() : dialogImpl.getView().getWindowToken();
                if (binder != null) {
                    // Flags of 0 hide the keyboard however it was shown, including with
                    // SHOW_FORCED.
                    imm.hideSoftInputFromWindow(binder, 0);
                }
            }
        }
    }


    /**
     * Builds a two-state ColorStateList: disabled views get the color at 40% alpha, and every
     * other state gets the full color. A color of 0 falls back to the theme's textColorPrimary.
     * For example, opaque 0xFF000000 yields a disabled color with alpha 102.
     */
    public static ColorStateList getColorStateListFromResource(Context context, int color) {
        int textColorPrimary = getThemeColor(context, android.R.attr.textColorPrimary);
        if (color == 0) {
            // color is not set
            color = textColorPrimary;
        }
        // The not-enabled state must come first, because ColorStateList picks the first matching
        // entry and the empty state set matches everything.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled},
                new int[]{}
        };
        int[] colors = new int[]{adjustAlpha(color, 0.4f), color};
        return new ColorStateList(states, colors);
    }
}
