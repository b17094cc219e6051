/*
 * Builds a light material dialog but does not show it. It uses a custom feet/inch layout with both
 * fields prefilled, and its save button calls the given callback, so the caller shows the dialog
 * and handles the result.
 */
package app.ui.adapter;

import android.content.Context;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.obmevia.virgo.R;

public class HeightInputDialogs {
    public static MaterialDialog createHeightDialog(Context context, String feet, String inch, MaterialDialog.SingleButtonCallback callback) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
            .title(R.string.change_height)
            .theme(Theme.LIGHT)
            .customView(R.layout.height_input, true)
            .inputType(android.text.InputType.TYPE_CLASS_NUMBER)
            .inputRange(2, 3)
            .contentColorRes(R.color.black)
            .positiveText(R.string.save)
            .onPositive(callback);
        MaterialDialog dialog = builder.build();

        EditText ft = (EditText) dialog.findViewById(R.id.height_ft);
        EditText inc = (EditText) dialog.findViewById(R.id.height_inch);
        // The current feet value is both the hint and the starting text, so the hint reappears if
        // the user clears the field.
        ft.setHint(feet);
        ft.setText(feet);
        inc.setText(inch);
        // Puts the cursor after the prefilled feet text; feet must not be null, or length()
        // throws.
        ft.setSelection(feet.length());

        return dialog;
    }
}
