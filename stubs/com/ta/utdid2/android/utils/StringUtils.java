/*
 * Stand-in for com.ta.utdid2.android.utils.StringUtils, a string helper inside a device-id SDK whose
 * served build lacks this class. Only the one helper the app calls.
 */
package com.ta.utdid2.android.utils;

public class StringUtils {
    /** True for null and for the empty string. */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
