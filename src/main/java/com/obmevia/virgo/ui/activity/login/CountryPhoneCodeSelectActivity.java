package com.obmevia.virgo.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.fragment.oob.CountryPhoneCodeSelectFragment;
import com.obmevia.virgosdk.countrcodepicker.Country;

import app.ui.adapter.OnCountrySelectedListener;

/**
 * Picks a country with its phone code, hosted in CountryPhoneCodeSelectFragment. Started for
 * result with request code 2001; the pick comes back as RESULT_OK with the Country in the
 * "country" extra.
 */
public class CountryPhoneCodeSelectActivity extends BaseActivity implements OnCountrySelectedListener {

    public static final int REQUEST_CODE = 2001;
    public static final String EXTRA_COUNTRY = "country";

    public static void startForResult(Fragment fragment) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), CountryPhoneCodeSelectActivity.class), REQUEST_CODE);
    }

    /**
     * The activity form of startForResult.
     */
    public static void a(Activity activity) {
        activity.startActivityForResult(new Intent(activity, CountryPhoneCodeSelectActivity.class), REQUEST_CODE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_country_phone_code_select;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        CountryPhoneCodeSelectFragment fragment;
        if (savedInstanceState == null) {
            fragment = CountryPhoneCodeSelectFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.country_select_container, fragment).commit();
        } else {
            // A restored fragment has lost its listener.
            fragment = (CountryPhoneCodeSelectFragment) getSupportFragmentManager().findFragmentById(R.id.country_select_container);
        }
        if (fragment != null) {
            fragment.setOnCountrySelectedListener(this);
        }
    }

    @Override
    public void onCountrySelected(Country country) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_COUNTRY, country));
        finish();
    }
}
