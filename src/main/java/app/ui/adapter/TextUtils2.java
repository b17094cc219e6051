/*
 * Small string helpers: join concatenates list items with a separator, and displayLength counts
 * ASCII chars as one column and all other chars as two.
 */
package app.ui.adapter;

import java.util.List;

/**
 * Text Utils.
 */
public class TextUtils2 {

    public static String join(List<String> list, String s) {
        if (list == null) {
            return null;
        }

        int listSize = list.size();
        int sLen = s == null || s.equals("") ? 0 : s.length();

        // The capacity is only a guess: the first item's length (16 if it is null) plus the
        // separator, times the list size.
        int bufSize = listSize == 0 ? 0 : (((list.get(0) == null ? 16 : list.get(0).length()) + sLen) * listSize);
        StringBuilder buf = new StringBuilder(bufSize);
        for (int i = 0; i < listSize; i++) {
            if (i > 0) {
                buf.append(s);
            }
            // Null items add nothing but still get a separator, so [a, null, b] joined with ","
            // gives "a,,b".
            if (list.get(i) != null) {
                buf.append(list.get(i));
            }
        }

        return buf.toString();
    }

    /* Returns whether the char is in the ASCII range (0-127) */
    public static boolean isAscii(char c) {
        // Integer division by 128 is 0 only for values 0 to 127.
        return (c / 128) == 0;
    }

    public static int displayLength(String str) {
        int displayLen = 0;
        if (str != null) {
            char[] chars = str.toCharArray();

            for (int i = 0; i < chars.length; i++) {
                displayLen += 1;

                if (!isAscii(chars[i])) {
                    displayLen += 1;    // double-length for non-ascii chars
                }
            }
        }

        return displayLen;
    }

}
