package com.obmevia.imsdk.util;

import android.text.Editable;
import android.text.Selection;
import android.widget.EditText;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.EmojiItem;

/**
 * The emoji set of the chat keyboard: the Unicode smileys U+1F600 to U+1F64F, with a delete key
 * after every 27 of them and at the end, so each 7 x 4 page of the emoji panel ends with one.
 */
public class DisplayRules {

    private static final int FIRST_EMOJI = 0x1F600;
    private static final int LAST_EMOJI = 0x1F64F;
    private static final int EMOJIS_PER_PAGE = 27;
    /** The delete key shows U+232B ERASE TO THE LEFT. */
    private static final String DELETE_TEXT = "\u232B";
    private static final String DELETE_NAME = "delete";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static List<EmojiItem> sEmojis;

    public static synchronized List<EmojiItem> getAllByType() {
        if (sEmojis == null) {
            List<EmojiItem> list = new ArrayList<EmojiItem>();
            int onPage = 0;
            for (int codePoint = FIRST_EMOJI; codePoint <= LAST_EMOJI; codePoint++) {
                list.add(item(new String(Character.toChars(codePoint)), null));
                if (++onPage == EMOJIS_PER_PAGE) {
                    list.add(item(DELETE_TEXT, DELETE_NAME));
                    onPage = 0;
                }
            }
            if (onPage > 0) {
                list.add(item(DELETE_TEXT, DELETE_NAME));
            }
            sEmojis = list;
        }
        return new ArrayList<EmojiItem>(sEmojis);
    }

    private static EmojiItem item(String text, String name) {
        EmojiItem item = new EmojiItem();
        item.setName(name == null ? text : name);
        item.setData(text.getBytes(UTF8));
        return item;
    }

    public static boolean isDeleteEmojicon(EmojiItem item) {
        return item != null && DELETE_TEXT.equals(item.getText());
    }

    /** Deletes the selection, or else the character (a whole emoji) before the cursor. */
    public static void backspace(EditText editText) {
        Editable text = editText.getText();
        int start = Selection.getSelectionStart(text);
        int end = Selection.getSelectionEnd(text);
        if (start < 0 || end < 0) {
            start = end = text.length();
        }
        if (start != end) {
            text.delete(Math.min(start, end), Math.max(start, end));
        } else if (start > 0) {
            int codePoint = Character.codePointBefore(text, start);
            text.delete(start - Character.charCount(codePoint), start);
        }
    }
}
