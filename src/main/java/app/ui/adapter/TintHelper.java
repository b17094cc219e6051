/*
 * Static helpers that tint widgets with a color. On Lollipop and later they use the platform
 * tint-list setters; on older versions they use wrapped drawables or color filters. Check boxes
 * and radio buttons get a checked/unchecked state list whose unchecked color is the theme's
 * colorControlNormal. Edit texts get a state list from buildTintStateList plus a reflective cursor
 * tint. Progress bars use one color for every part.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatEditText;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import java.lang.reflect.Field;
import com.obmevia.virgo.R;

public class TintHelper {
    public static void tintRadioButton(RadioButton radioButton, int tintColor) {
        // State specs are matched in order, and a negative attribute means the state is absent.
        // Unchecked buttons therefore get the theme color and checked ones get tintColor.
        @SuppressWarnings("deprecation")
        final ColorStateList sl = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked}
                },
                new int[]{
                        ThemeUtils.getThemeColor(radioButton.getContext(), R.attr.colorControlNormal),
                        tintColor
                }
        );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            radioButton.setButtonTintList(sl);
        } else {
            // Before Lollipop there is no button tint setter, so the AppCompat radio drawable is
            // wrapped with DrawableCompat, given the same state list and installed as the button
            // drawable.
            final Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(radioButton.getContext(), R.drawable.abc_btn_radio_material));
            DrawableCompat.setTintList(drawable, sl);
            radioButton.setButtonDrawable(drawable);
        }
    }

    public static void tintProgressBar(ProgressBar progressBar, int tintColor) {
        // Passing false means the indeterminate drawable is tinted too.
        tintProgressBar(progressBar, tintColor, false);
    }

    public static void tintProgressBar(ProgressBar progressBar, int tintColor, boolean skipIndeterminate) {
        final ColorStateList sl = ColorStateList.valueOf(tintColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setProgressTintList(sl);
            progressBar.setSecondaryProgressTintList(sl);
            if (!skipIndeterminate)
                progressBar.setIndeterminateTintList(sl);
        } else {
            // Before Lollipop, tint is applied as color filters, with API 10 and below using
            // MULTIPLY instead of SRC_IN. Each drawable is null-checked because a bar may lack
            // one.
            PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1)
                mode = PorterDuff.Mode.MULTIPLY;
            if (!skipIndeterminate && progressBar.getIndeterminateDrawable() != null)
                progressBar.getIndeterminateDrawable().setColorFilter(tintColor, mode);
            if (progressBar.getProgressDrawable() != null)
                progressBar.getProgressDrawable().setColorFilter(tintColor, mode);
        }
    }

    /**
     * Specs are checked top to bottom. Disabled views, and enabled views that are neither pressed
     * nor focused, get colorControlNormal; the empty last spec matches everything else. A focused,
     * enabled field therefore fails the first two specs and takes color.
     */
    private static ColorStateList buildTintStateList(Context context, int color) {
        return new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_enabled},
                        new int[]{-android.R.attr.state_pressed, -android.R.attr.state_focused},
                        new int[]{}
                },
                new int[]{
                        ThemeUtils.getThemeColor(context, R.attr.colorControlNormal),
                        ThemeUtils.getThemeColor(context, R.attr.colorControlNormal),
                        color
                }
        );
    }

    public static void tintEditText(EditText editText, int color) {
        final ColorStateList sl = buildTintStateList(editText.getContext(), color);
        // AppCompatEditText accepts a background tint on every version. A plain EditText is tinted
        // only on Lollipop and later and otherwise keeps its background.
        if (editText instanceof AppCompatEditText)
            ((AppCompatEditText) editText).setSupportBackgroundTintList(sl);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            editText.setBackgroundTintList(sl);
        // The cursor is tinted whichever background branch ran.
        tintCursor(editText, color);
    }

    public static void tintCheckBox(CheckBox checkBox, int tintColor) {
        final ColorStateList sl = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked}
                },
                new int[]{
                        ThemeUtils.getThemeColor(checkBox.getContext(), R.attr.colorControlNormal),
                        tintColor
                }
        );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            checkBox.setButtonTintList(sl);
        } else {
            // Same pre-Lollipop path as tintRadioButton, using the AppCompat check box drawable.
            final Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(checkBox.getContext(), R.drawable.abc_btn_check_material));
            DrawableCompat.setTintList(drawable, sl);
            checkBox.setButtonDrawable(drawable);
        }
    }

    private static void tintCursor(EditText editText, int tintColor) {
        // Reads private fields by reflection: TextView's cursor drawable resource, its Editor
        // instance, then the Editor's cursor drawable array. That array is replaced by two
        // drawables loaded from the resource and filtered with tintColor. Assigning the array is
        // the last step, so a failure anywhere earlier leaves the cursor as it was.
        try {
            // Get the cursor resource id
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            int drawableResId = field.getInt(editText);

            // Get the framework's Editor object
            //noinspection JavaReflectionMemberAccess
            field = TextView.class.getDeclaredField("mEditor");
            field.setAccessible(true);
            Object editor = field.get(editText);

            // Now get the cursorDrawables from Editor
            field = editor.getClass().getDeclaredField("mCursorDrawable");
            field.setAccessible(true);
            Drawable[] cursorDrawables = {
                    ContextCompat.getDrawable(editText.getContext(), drawableResId),
                    ContextCompat.getDrawable(editText.getContext(), drawableResId)
            };
            cursorDrawables[0].setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
            cursorDrawables[1].setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);

            // Finally update the Editor object with the updated drawables
            field.set(editor, cursorDrawables);
        } catch (Exception e) {
            // Any exception, such as a field that cannot be found, is only printed, so
            // tintEditText never fails because of the cursor.
            e.printStackTrace();
        }
    }
}
