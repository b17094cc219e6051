/*
 * Reuses CountrySelectActivity's whole flow and only swaps the hosted list: newFragment() supplies
 * CountryPhoneCodeSelectFragment and listenTo() attaches this activity to it. The pick therefore
 * still returns through the inherited onCountrySelected. Static startForResult methods hide the
 * base ones rather than override them, so callers must call them on this class to open this
 * screen. REQUEST_CODE is the inherited 2001, so a caller cannot tell this screen from the plain
 * picker by request code alone.
 */
package com.obmevia.virgo.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.obmevia.virgo.ui.fragment.oob.CountryPhoneCodeSelectFragment;

/**
 * Picks a country with its phone code: the country screen hosting CountryPhoneCodeSelectFragment.
 * Started for result with request code 2001; the pick comes back as RESULT_OK with the Country in
 * the "country" extra.
 */
public class CountryPhoneCodeSelectActivity extends CountrySelectActivity {

    public static void startForResult(Fragment fragment) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), CountryPhoneCodeSelectActivity.class), REQUEST_CODE);
    }

    /**
     * The activity form of startForResult.
     */
    public static void startForResult(Activity activity) {
        activity.startActivityForResult(new Intent(activity, CountryPhoneCodeSelectActivity.class), REQUEST_CODE);
    }

    @Override
    protected Fragment newFragment() {
        // Called only on a fresh start; after recreation the base class finds the restored
        // fragment by container id instead.
        return CountryPhoneCodeSelectFragment.newInstance();
    }

    /**
     * The cast holds only while newFragment() above supplies the container's fragment; any other
     * fragment type there would throw ClassCastException.
     */
    @Override
    protected void listenTo(Fragment fragment) {
        ((CountryPhoneCodeSelectFragment) fragment).setOnCountrySelectedListener(this);
    }
}
