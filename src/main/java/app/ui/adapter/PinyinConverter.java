/*
 * Lazily created singleton around an ICU transliterator chain. Han-Latin turns Chinese characters
 * into Latin pinyin, then Latin-ASCII strips the accents, tone marks included.
 */
package app.ui.adapter;

import android.icu.text.Transliterator;

/**
 * Writes Chinese characters in toneless pinyin (e.g. "张三" becomes "zhang san"); other characters
 * are kept, with accents removed.
 */
public class PinyinConverter {
    private static PinyinConverter instance;

    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized PinyinConverter getInstance() {
        if (instance == null) {
            instance = new PinyinConverter();
        }
        return instance;
    }

    public String toPinyin(String text) {
        // Null input answers an empty string and never reaches the transliterator.
        return text == null ? "" : transliterator.transliterate(text);
    }
}
