/*
 * Country values are plain holders. The static side builds one shared, name-sorted list from
 * libphonenumber's supported regions on first use and looks countries up in it by ISO code.
 */
package com.obmevia.virgosdk.countrcodepicker;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * A country for the phone-code and region pickers: its lower-case ISO code (nameCode), its
 * calling code without "+" (phoneCode) and its display name.
 */
public class Country implements Serializable {

    /**
     * Built lazily under the class lock; the same list object goes to every caller, so a change
     * made by one caller is seen by all.
     */
    private static List<Country> masterList;

    private String nameCode;
    private String phoneCode;
    private String name;

    public Country(String nameCode, String phoneCode, String name) {
        this.nameCode = nameCode;
        this.phoneCode = phoneCode;
        this.name = name;
    }

    public String getNameCode() {
        return nameCode;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public String getName() {
        return name;
    }

    /**
     * Every region libphonenumber has a calling code for, named in the default locale and sorted
     * by name. Built once.
     */
    public static synchronized List<Country> getLibraryMasterCountryList() {
        if (masterList == null) {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            List<Country> countries = new ArrayList<>();
            for (String region : util.getSupportedRegions()) {
                int code = util.getCountryCodeForRegion(region);
                // Names use the default locale in force at the first call and are not rebuilt if
                // the locale changes later.
                String displayName = new Locale("", region).getDisplayCountry();
                // Lower-cased with Locale.US so the result does not depend on the device locale;
                // for example, region "US" becomes nameCode "us" with phoneCode "1".
                countries.add(new Country(region.toLowerCase(Locale.US), String.valueOf(code), displayName));
            }
            Collections.sort(countries, new Comparator<Country>() {
                @Override
                public int compare(Country a, Country b) {
                    // Case-insensitive, so names that differ only in case sort together.
                    return a.name.compareToIgnoreCase(b.name);
                }
            });
            masterList = countries;
        }
        return masterList;
    }

    /**
     * The master-list country with this ISO code (any case), or null.
     */
    public static Country getCountryForNameCodeFromLibraryMasterList(String nameCode) {
        if (nameCode == null) {
            return null;
        }
        // Linear scan over the full list; the first call also pays for building it.
        for (Country country : getLibraryMasterCountryList()) {
            if (country.nameCode.equalsIgnoreCase(nameCode)) {
                return country;
            }
        }
        return null;
    }
}
