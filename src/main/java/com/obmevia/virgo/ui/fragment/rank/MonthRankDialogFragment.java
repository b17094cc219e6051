/*
 * Shows a dialog with the ranking for one month, which defaults to the previous calendar month.
 * onCreateView binds the views, sets up the list, works out that month, writes its label and asks
 * HistoryRankPresenter for the data. The presenter's callbacks either fill the adapter or show the
 * error view with a retry. Tapping the date row shows a MonthPicker child fragment in picker_fl.
 * Its OK callback hides the picker and reloads only when the chosen month differs.
 */
package com.obmevia.virgo.ui.fragment.rank;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.rank.HistoryRankingVo;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.adapter.rank.MonthRankDialogAdapter;
import com.obmevia.virgo.ui.fragment.BaseAllowStateLossDialogFragment;
import com.obmevia.virgo.ui.widget.LoadErrorView;
import com.obmevia.virgo.ui.widget.date.MonthPicker;
import com.obmevia.virgosdk.utils.LangHelper;

import java.util.List;

import app.ui.adapter.DateUtils2;
import app.ui.adapter.HistoryRankPresenter;
import app.ui.adapter.HistoryRankingView;

public class MonthRankDialogFragment extends BaseAllowStateLossDialogFragment implements View.OnClickListener, MonthPicker.OnOkClickListener, HistoryRankingView {
    /**
     * The year and month (1 to 12) whose ranking is shown; onOkClick changes them when the user
     * picks a different month.
     */
    private int mYear;
    private int mMonth;
    MonthRankDialogAdapter mAdapter;
    Unbinder mUnbinder;

    @BindView(R.id.date)
    TextView mDateView;
    @BindView(R.id.date_ll)
    View mDateGroupView;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.picker_fl)
    FrameLayout mFrameLayout;
    @BindView(R.id.err_view)
    LoadErrorView mErrView;
    LinearLayoutManager mLayoutManger;
    private String[] mMonthArray;
    private MonthPicker mMonthPicker;
    private HistoryRankPresenter historyRankPresenter;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.month_rank_dailog_fragment, container, false);
        // Must run before any bound field is used below; the unbinder is kept so onDestroyView can
        // clear the bindings.
        mUnbinder = ButterKnife.bind(this, view);
        mAdapter = new MonthRankDialogAdapter(getActivity());

        mLayoutManger = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManger);
        mRecyclerView.setAdapter(mAdapter);
        mDateGroupView.setOnClickListener(this);

        // Month names for the English label, indexed by month - 1 in updateDateText.
        mMonthArray = getResources().getStringArray(R.array.month);
        // 请求上个月数据
        mMonth = DateUtils2.getCurrentMonth() - 1;
        mYear = DateUtils2.getCurrentYear();
        if (mMonth == 0) {
            mMonth = 12;
            --mYear;
        }
        updateDateText(mYear, mMonth);
        historyRankPresenter = new HistoryRankPresenter(getActivity(),this);
        historyRankPresenter.loadHistoryRank(mYear,mMonth);

        return view;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Clears the bound view fields when the view is torn down, which happens after the base
        // class's own cleanup.
        mUnbinder.unbind();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.date_ll:
                showMonthPicker();
                break;
            default:
                break;
        }
    }



    private void showMonthPicker() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The picker is built only on the first tap, starting at the month currently shown, and
        // added to picker_fl; later taps show the same hidden instance again.
        if (mMonthPicker == null) {
            mMonthPicker = MonthPicker.newInstance(mYear, mMonth, 2016, 10);
            mMonthPicker.setMonthPickClickListener(this);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(R.id.picker_fl, mMonthPicker).commit();
        } else {
            transaction.show(mMonthPicker).commit();
        }
    }

    @Override
    public void onOkClick(int year, int month) {
        if (mMonthPicker != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // Hiding rather than removing keeps the instance that showMonthPicker shows again on
            // the next tap.
            transaction.hide(mMonthPicker).commit();
        }
        // Picking the month already shown only closes the picker, with no new request.
        if (year != mYear || month != mMonth) {
            mYear = year;
            mMonth = month;
            updateDateText(year, month);
            historyRankPresenter.loadHistoryRank(mYear,mMonth);
        }
    }/**
     * @param year
     * @param month[1,12]
     */
    private void updateDateText(int year, int month) {
        // Months outside 1 to 12 leave the label unchanged, which also keeps month - 1 a valid
        // index into mMonthArray.
        if (month < 1 || month > 12) {
            return;
        }
        // English shows the month's name from the array followed by a dot and the year; other
        // languages show the year and the month number separated by a dash.
        String date = LangHelper.LANG_TYPE.EN.equals(LangHelper.getDefaultLangType())
                ? String.format("%s. %d", mMonthArray[month - 1], year)
                : String.format("%d - %d", year, month);
        mDateView.setText(date);
    }

    @Override
    public void onGetRankingSuccess(List<HistoryRankingVo> rankingVos) {
        mErrView.setVisibility(View.GONE);
        for (HistoryRankingVo vo : rankingVos){

            Log.e("MothRank",vo.toString());
        }
        mAdapter.setRankings(rankingVos);
    }

    /**
     * This dialog shows no loading indicator, so both progress callbacks are empty.
     */
    @Override
    public void showProgressDialog() {

    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void showError(RequestCode action, ErrCode errCode, final Object... params) {
        mErrView.setVisibility(View.VISIBLE);
        mErrView.setError(errCode);
        // The retry listener is replaced on each error and reads params[0] as the year and
        // params[1] as the month. The presenter therefore has to pass both as Integers in that
        // order, or the cast or index fails on click.
        mErrView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                historyRankPresenter.loadHistoryRank((Integer)params[0],(Integer)params[1]);
            }
        });
    }
}
