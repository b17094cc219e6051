/*
 * Callback through which a country list hands back the chosen Country.
 */
package app.ui.adapter;

import com.obmevia.virgosdk.countrcodepicker.Country;

/**
 * Receives the country picked from a country list.
 */
public interface OnCountrySelectedListener {
    void onCountrySelected(Country country);
}
