/*
 * Shows the twelve month names from a string array resource and greys out months outside the
 * allowed range of a min and max year and month. setYearAndMonth, also reached through setYear and
 * setMonth, clamps the requested date into that range and refreshes the grid. bindHolder then asks
 * isMonthEnabled for each cell and highlights the selected month. Months are 1-based in the
 * selection but 0-based as list positions.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmevia.virgo.R;

public class MonthPickerAdapter extends RecyclerView.Adapter {

    class MonthHolder extends RecyclerView.ViewHolder {

        TextView monthView;

        public MonthHolder(View view) {
            super(view);
            monthView = (TextView) view.findViewById(R.id.month);
        }
    }

    /**
     * The selection stays 0 until a setter runs, so callers set it before relying on getYear,
     * getMonth or the highlight.
     */
    private int selectedYear;
    private int selectedMonth;

    private int minYear;
    private int minMonth;
    private int maxYear;
    private int maxMonth;

    private Context context;

    private String[] months;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MonthHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public MonthPickerAdapter(Context context, int minYear, int minMonth, int maxYear, int maxMonth) {
        this.context = context;
        this.months = this.context.getResources().getStringArray(R.array.month);
        this.minYear = minYear;
        this.minMonth = minMonth;
        this.maxYear = maxYear;
        this.maxMonth = maxMonth;
    }

    public MonthHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.month_picker_item, parent, false);
        return new MonthHolder(view);
    }

    public void bindHolder(MonthHolder holder, int position) {
        holder.monthView.setText(this.months[position]);
        if (this.isMonthEnabled(position)) {
            // A position is 0-based and the selected month 1-based, so position 3 is highlighted
            // when the selected month is 4.
            if (position + 1 == this.selectedMonth) {
                holder.monthView.setTextColor(context.getResources().getColor(R.color.month_picker_chosen_color));
            } else {
                holder.monthView.setTextColor(context.getResources().getColor(R.color.white));
            }
            // Only enabled months are marked clickable; disabled ones are explicitly made not
            // clickable so a recycled cell loses its earlier state.
            holder.itemView.setClickable(true);
        } else {
            holder.monthView.setTextColor(context.getResources().getColor(R.color.month_picker_disable_color));
            holder.itemView.setClickable(false);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The first cell reports type 0 and the rest type 1, but inflateHolder ignores the type
        // and inflates the same layout for both.
        return (position == 0) ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return this.months.length;
    }

    public void setYear(int year) {
        // Keeps the current month but sends it through the same clamping, so a month valid in one
        // year can move to the new year's bound.
        setYearAndMonth(year, this.selectedMonth);
    }

    public void setMonth(int month) {
        setYearAndMonth(this.selectedYear, month);
    }

    public int getYear() {
        return this.selectedYear;
    }

    public int getMonth() {
        return this.selectedMonth;
    }

    // Clamps the year to the allowed range and the month to the bounds of the first and last year.
    public void setYearAndMonth(int year, int month) {
        // Example with a range from 2015/3 to 2017/8: a request for 2014/1 becomes 2015/3, and a
        // request for 2017/11 becomes 2017/8.
        if (year < this.minYear || year > this.maxYear) {
            if (year < this.minYear) {
                year = this.minYear;
            } else {
                year = this.maxYear;
            }
        }
        this.selectedYear = year;
        if (this.selectedYear > this.minYear && this.selectedYear < this.maxYear) {
            // Years strictly between the bounds accept the month as given, with no check against 1
            // to 12.
            this.selectedMonth = month;
        } else if (this.selectedYear == this.minYear) {
            this.selectedMonth = (month < this.minMonth) ? this.minMonth : month;
            // When minYear equals maxYear the upper month bound applies too.
            if (this.selectedYear == this.maxYear && this.selectedMonth > this.maxMonth) {
                this.selectedMonth = this.maxMonth;
            }
        } else {
            this.selectedMonth = (month > this.maxMonth) ? this.maxMonth : month;
        }

        notifyDataSetChanged();
    }


    /**
     * Uses the same bounds as setYearAndMonth, so a clamped selection always falls on an enabled
     * cell. In a middle year every month is enabled; in the first year months before minMonth are
     * off; in the last year months after maxMonth are off.
     */
    public boolean isMonthEnabled(int index) {
        boolean enabled = true;
        int month = index + 1;
        if (this.selectedYear > this.minYear && this.selectedYear < this.maxYear) {
            enabled = true;
        } else if (this.selectedYear == this.minYear) {
            if (month < this.minMonth || (this.selectedYear == this.maxYear && month > this.maxMonth)) {
                enabled = false;
            }
        } else {
            if (month > this.maxMonth) {
                enabled = false;
            }
        }
        return enabled;
    }
}
