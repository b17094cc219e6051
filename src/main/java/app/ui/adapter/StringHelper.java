package app.ui.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers over lists.
 */
public class StringHelper {

    /** The elements joined with the separator; null for a null list. */
    public static String join(List<String> list, String separator) {
        return list == null ? null : TextUtils2.join(new ArrayList<String>(list), separator);
    }
}
