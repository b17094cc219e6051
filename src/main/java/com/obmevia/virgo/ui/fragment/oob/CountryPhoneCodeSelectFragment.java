/*
 * Shows a list of countries from CountryPhoneCodeAdapter, with dividers, and passes each tapped
 * Country on to the listener its owner registered. The fragment registers itself as the adapter's
 * listener, so a tap goes from the adapter to onCountrySelected and then to
 * countrySelectedListener. No selection is kept here.
 */
package com.obmevia.virgo.ui.fragment.oob;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obmevia.virgo.R;
import com.obmevia.virgosdk.countrcodepicker.Country;

import app.ui.adapter.CountryPhoneCodeAdapter;
import app.ui.adapter.OnCountrySelectedListener;
import app.ui.adapter.SimpleDividerDecoration;

public class CountryPhoneCodeSelectFragment extends Fragment implements OnCountrySelectedListener {

    private CountryPhoneCodeAdapter adapter;
    private RecyclerView countryList;

    /**
     * Owner's listener. It is read only when a tap arrives, so it can be set before or after the
     * view is built; a tap with no listener set is dropped.
     */
    private OnCountrySelectedListener countrySelectedListener;

    public CountryPhoneCodeSelectFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment CountryPhoneCodeSelectFragment.
     */
    public static CountryPhoneCodeSelectFragment newInstance() {
        CountryPhoneCodeSelectFragment fragment = new CountryPhoneCodeSelectFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_country_phone_code_select, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        countryList = (RecyclerView) view.findViewById(R.id.country_list);
        LinearLayoutManager listLayoutManager = new LinearLayoutManager(getContext());
        countryList.setLayoutManager(listLayoutManager);
        // Rows are separated by the fan_list_divider drawable through SimpleDividerDecoration.
        RecyclerView.ItemDecoration dividerDecoration =
                new SimpleDividerDecoration(getContext(), 1,
                        R.drawable.fan_list_divider);
        countryList.addItemDecoration(dividerDecoration);

        adapter = new CountryPhoneCodeAdapter(getContext());
        // The adapter reports to this fragment rather than straight to the owner's listener, so
        // the owner can replace its listener at any time without touching the adapter.
        adapter.setOnCountrySelectedListener(this);
        countryList.setAdapter(adapter);
    }


    @Override
    public void onCountrySelected(Country country) {
        if (countrySelectedListener != null) {
            countrySelectedListener.onCountrySelected(country);
        }
    }


    public void setOnCountrySelectedListener(OnCountrySelectedListener listener) {
        countrySelectedListener = listener;
    }
}
