/*
 * Dialog fragment that lets the user pick a month and year, from a caller-given minimum up to the
 * month before the current one. newInstance stores the initial selection and the minimum in the
 * arguments. onCreateView reads them, builds the adapter with that range, lays the months out in a
 * four-column grid and wires the buttons. The year buttons change the adapter's year through
 * updateYear, tapping a month cell sets the adapter's month, and ok hands the adapter's year and
 * month to the registered listener.
 */
package com.obmevia.virgo.ui.widget.date;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.fragment.BaseAllowStateLossDialogFragment;

import app.ui.adapter.DateUtils2;
import app.ui.adapter.MonthPickerAdapter;
import app.ui.adapter.RecyclerItemClickListener;

public class MonthPicker extends BaseAllowStateLossDialogFragment implements View.OnClickListener {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.decrease_btn)
    TextView mDecreaseBtn;
    @BindView(R.id.year)
    TextView mYearView;
    @BindView(R.id.increase_btn)
    TextView mIncreaseBtn;
    @BindView(R.id.ok_btn)
    View mOkBtn;

    private LinearLayoutManager mLayoutManger;
    private OnOkClickListener mClickListener;
    private MonthPickerAdapter mAdapter;
    private int mMaxYear;
    private int mMaxMonthInMaxYear;
    private int mMinYear;
    private int mMinMonthInMinYear;
    private Unbinder mUnbinder;

    static final String MONTH_KEY = "month";
    static final String YEAR_KEY = "year";
    static final String MIN_MONTH_KEY = "min_month";
    static final String MIN_YEAR_KEY = "min_year";

    public interface OnOkClickListener {
        void onOkClick(int year, int month);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                if (mClickListener != null) {
                    // The adapter holds the current selection, so the year and month it reports at
                    // this moment are what the listener receives.
                    mClickListener.onOkClick(mAdapter.getYear(), mAdapter.getMonth());
                }
                // Dismissing applies only when a dialog exists; otherwise the fragment is left in
                // place.
                if (getDialog() != null) {
                    dismiss();
                }
                break;
            case R.id.increase_btn:
                // Bounds are not checked here, because updateYear makes this button unclickable
                // once the year reaches mMaxYear, which stops further presses.
                int increaseYearNum = mAdapter.getYear() + 1;
                updateYear(increaseYearNum);
                break;
            case R.id.decrease_btn:
                int decreaseYearNum = mAdapter.getYear() - 1;
                updateYear(decreaseYearNum);
                break;
            default:
                break;
        }
    }

    /**
     * The listener is held only in a field, not in the arguments, so a fragment recreated by the
     * system starts without one.
     */
    public void setMonthPickClickListener(OnOkClickListener listener) {
        mClickListener = listener;
    }

    // 注意实例化不携带任何参数的fragment，因为屏幕旋转的时候，fragment的无参数构造器被调用
    public static MonthPicker newInstance(int selectYear, int selectMonth,int minYear, int minMonth) {
        MonthPicker datePicker = new MonthPicker();
        Bundle args = new Bundle();
        //注意setArguments()必须在fragment被创建之前调用，也就是onCreate()被执行前
        args.putInt(YEAR_KEY, selectYear);
        args.putInt(MONTH_KEY, selectMonth);
        args.putInt(MIN_MONTH_KEY, minMonth);
        args.putInt(MIN_YEAR_KEY, minYear);
        datePicker.setArguments(args);
        return datePicker;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.month_picker_layout, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        // The latest selectable month is the one before the current month
        mMaxYear = DateUtils2.getCurrentYear();
        mMaxMonthInMaxYear = DateUtils2.getCurrentMonth() - 1;
        // Example: when getCurrentMonth returns 1, the month becomes 0, which wraps to month 12 of
        // the previous year.
        if (mMaxMonthInMaxYear == 0) {
            mMaxYear--;
            mMaxMonthInMaxYear = 12;
        }
        // These keys are the ones newInstance writes; a missing key reads as 0.
        mMinYear = getArguments().getInt(MIN_YEAR_KEY);
        mMinMonthInMinYear = getArguments().getInt(MIN_MONTH_KEY);
        int selectYear = getArguments().getInt(YEAR_KEY);
        int selectMonth = getArguments().getInt(MONTH_KEY);

        mAdapter = new MonthPickerAdapter(getActivity(), mMinYear, mMinMonthInMinYear, mMaxYear, mMaxMonthInMaxYear);
        mLayoutManger = new GridLayoutManager(getActivity(), 4);
        mRecyclerView.setLayoutManager(mLayoutManger);
        mRecyclerView.setAdapter(mAdapter);

        // Listeners are set before updateYear because setOnClickListener makes a view clickable
        // again. Set afterwards, it would undo the disabled state that updateYear applies at the
        // ends of the range.
        mDecreaseBtn.setOnClickListener(this);
        mIncreaseBtn.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);

        mAdapter.setYearAndMonth(selectYear, selectMonth);
        updateYear(selectYear);

        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(mRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int adapterPosition) {
                if (mAdapter.isMonthEnabled(adapterPosition)) {
                    // Positions map to months counting from one: position 0 is month 1 and
                    // position 11 is month 12. Taps on disabled cells are ignored.
                    int setMonth = adapterPosition + 1;
                    mAdapter.setMonth(setMonth);
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh, int adapterPosition) {
            }
        });

        return view;
    }

    private void updateYear(int selectYear) {
        // A year button works only while the year is strictly inside the range. With mMinYear 2015
        // and mMaxYear 2018, year 2018 disables increase and keeps decrease.
        mIncreaseBtn.setClickable(selectYear < mMaxYear);
        mDecreaseBtn.setClickable(selectYear > mMinYear);
        int enableColor = getResources().getColor(R.color.white);
        int disableColor = getResources().getColor(R.color.month_picker_disable_color);
        int increaseBtnColor = selectYear < mMaxYear ? enableColor: disableColor;
        mIncreaseBtn.setTextColor(increaseBtnColor);
        int decreaseBtnColor = selectYear > mMinYear ? enableColor: disableColor;
        mDecreaseBtn.setTextColor(decreaseBtnColor);
        mAdapter.setYear(selectYear);
        // The label shows the year the adapter reports after setYear, not selectYear itself.
        mYearView.setText("" + mAdapter.getYear());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; a second call would throw, so it pairs with the single
        // bind in onCreateView.
        mUnbinder.unbind();
    }
}
