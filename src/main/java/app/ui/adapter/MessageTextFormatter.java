/*
 * Wraps message text in a SpannableString and lets Linkify attach URL spans to web and e-mail
 * addresses. Null text becomes an empty string.
 */
package app.ui.adapter;

import android.text.SpannableString;
import android.text.util.Linkify;

/**
 * Text of a chat message as shown in its bubble: web addresses and e-mail addresses are marked as
 * links; emoji are plain characters and stay as they are.
 */
public class MessageTextFormatter {

    public static CharSequence format(String text) {
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        Linkify.addLinks(spannable, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
        return spannable;
    }
}
