/*
 * Builds a light-themed birthday dialog around a DatePicker. The chosen date lives in the static
 * selectedDate: it is seeded with the initial value and overwritten on each picker change, so the
 * positive-button callback reads the result from there. The picker is bounded from 1940-1-1 up to
 * the current time.
 */
package app.ui.adapter;

import android.content.Context;
import android.widget.DatePicker;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.obmevia.virgo.R;

import java.util.Calendar;

public class BirthdayPickerDialog {

    /**
     * Shared by every dialog built here. Each call to createBirthdayDialog resets it to that
     * call's initial date.
     */
    public static long selectedDate = 0;

    public static MaterialDialog createBirthdayDialog(Context context, long date, MaterialDialog.SingleButtonCallback onDateSetListener) {
        selectedDate = date;
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.birthday)
                .theme(Theme.LIGHT)
                .customView(R.layout.datetime_picker, true)
                .positiveText(R.string.save)
                .negativeText(android.R.string.cancel)
                .onPositive(onDateSetListener)
                .build();

        // Splits the initial millis into year, zero-based month and day in the default time zone,
        // the form DatePicker.init expects.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(date);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // The custom layout must contain a DatePicker with id date_picker, or the cast or init
        // call fails.
        DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.date_picker);
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                selectedDate = DateUtils2.getDateMillis(selectedYear, selectedMonth, selectedDay);
            }
        });
        // The bounds are set after init: no date later than now, and none earlier than the time
        // DateUtils2 parses from "1940-1-1".
        datePicker.setMaxDate(System.currentTimeMillis());
        datePicker.setMinDate(DateUtils2.parseTime("yyyy-MM-dd", "1940-1-1"));
        return dialog;
    }
}
