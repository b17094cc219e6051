/*
 * Maps the default locale to one of four language types. getLangType and getCurrentLang both
 * delegate to getDefaultLangType, so every caller reads the locale at call time and nothing is
 * cached. Any language other than Chinese or Japanese falls back to EN.
 */
package com.obmevia.virgosdk.utils;

import java.util.Locale;

/**
 * The language the app runs in, taken from the default locale. The id of each type is sent to
 * the server as "lang" (and some requests send the ordinal), so order and ids must not change.
 */
public class LangHelper {

    public enum LANG_TYPE {
        EN(0, Locale.ENGLISH),
        CHS(1, Locale.SIMPLIFIED_CHINESE),
        CHT(2, Locale.TRADITIONAL_CHINESE),
        JP(3, Locale.JAPANESE);

        public final int id;
        public final Locale locale;

        LANG_TYPE(int id, Locale locale) {
            this.id = id;
            this.locale = locale;
        }
    }

    public static LANG_TYPE getDefaultLangType() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if ("zh".equals(language)) {
            String country = locale.getCountry();
            // Traditional Chinese is chosen by the Hant script or a TW, HK or MO region, so zh-TW
            // gives CHT while zh-CN or plain zh gives CHS.
            if ("Hant".equals(locale.getScript()) || "TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
                return LANG_TYPE.CHT;
            }
            return LANG_TYPE.CHS;
        } else if ("ja".equals(language)) {
            return LANG_TYPE.JP;
        }
        return LANG_TYPE.EN;
    }

    public static LANG_TYPE getLangType() {
        return getDefaultLangType();
    }

    public static LANG_TYPE getCurrentLang() {
        return getDefaultLangType();
    }
}
