/*
 * Hosts a country list fragment and turns the user's pick into an activity result. On a fresh
 * start onCreate adds the fragment from newFragment(); after recreation it finds the restored one
 * by container id. In both cases it calls listenTo(), so onCountrySelected is called back, and
 * that method sets RESULT_OK with the Country and finishes. Subclasses change the list by
 * overriding newFragment() and listenTo() together, because listenTo casts to the type
 * newFragment() returns.
 */
package com.obmevia.virgo.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.fragment.oob.CountrySelectFragment;
import com.obmevia.virgosdk.countrcodepicker.Country;

import app.ui.adapter.OnCountrySelectedListener;

/**
 * Picks a country (region), hosted in CountrySelectFragment. Started for result with request code
 * 2001; the pick comes back as RESULT_OK with the Country in the "country" extra.
 */
public class CountrySelectActivity extends BaseActivity implements OnCountrySelectedListener {

    /**
     * Used by both start methods here and in subclasses; a caller's onActivityResult matches on
     * this value.
     */
    public static final int REQUEST_CODE = 2001;
    /**
     * The key under which onCountrySelected puts the Country into the result intent.
     */
    public static final String EXTRA_COUNTRY = "country";

    public static void startForResult(Activity activity) {
        activity.startActivityForResult(new Intent(activity, CountrySelectActivity.class), REQUEST_CODE);
    }

    /**
     * Starting from a fragment sends the result to that fragment's onActivityResult.
     */
    public static void startForResult(Fragment fragment) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), CountrySelectActivity.class), REQUEST_CODE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_country_select;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            // Up only finishes, which leaves the result at RESULT_CANCELED.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        Fragment fragment;
        // Adding only on a fresh start avoids a second fragment, because after recreation the
        // fragment manager has already restored the old one into the container.
        if (savedInstanceState == null) {
            fragment = newFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.country_select_container, fragment).commit();
        } else {
            // A restored fragment has lost its listener.
            fragment = getSupportFragmentManager().findFragmentById(R.id.country_select_container);
        }
        // Guards against findFragmentById finding nothing; then no listener is attached.
        if (fragment != null) {
            listenTo(fragment);
        }
    }

    /** The list fragment this screen hosts. */
    protected Fragment newFragment() {
        return CountrySelectFragment.newInstance();
    }

    /**
     * Must cast to the type newFragment() returns; a subclass that overrides one must override the
     * other.
     */
    protected void listenTo(Fragment fragment) {
        ((CountrySelectFragment) fragment).setOnCountrySelectedListener(this);
    }

    @Override
    public void onCountrySelected(Country country) {
        // Back or up without a pick leaves Android's default RESULT_CANCELED and no extra.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_COUNTRY, country));
        finish();
    }
}
