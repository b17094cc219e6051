/*
 * Builds a PK time picker dialog. The chosen minute value is kept in static fields, and the save
 * callback can read it once the user confirms.
 */
package app.ui.adapter;

import android.content.Context;
import android.widget.NumberPicker;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.obmevia.virgo.R;

public class PkTimeDialogs {
	/**
	 * These are static, shared state: each new dialog overwrites both values, so two dialogs built
	 * in turn share them.
	 */
	public static int minutes = 0;
	public static int seconds = 0;

	public static MaterialDialog createPkTimeDialog(Context context, int time, MaterialDialog.SingleButtonCallback callback) {
		// Splits the total seconds into minutes and seconds; for example, 150 gives 2 minutes and
		// 30 seconds.
		minutes = time / 60;
		seconds = time % 60;

		MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
			.title(R.string.pk_time)
			.theme(Theme.LIGHT)
			.customView(R.layout.pk_time_picker, true)
			.positiveText(R.string.save)
			.negativeText(android.R.string.cancel)
			.onPositive(callback);
		MaterialDialog dialog = builder.build();

		NumberPicker minutePicker = (NumberPicker) dialog.findViewById(R.id.minute_picker);
		// Only minutes can be picked, from 1 to 10; seconds keep whatever the time gave and never
		// change here.
		minutePicker.setMinValue(1);
		minutePicker.setMaxValue(10);
		minutePicker.setValue(minutes);
		minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				minutes = newVal;
			}
		});

		return dialog;
	}
}
