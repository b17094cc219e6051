/*
 * Shows text in which each run of digits gets its own colour, pixel size and font family. The
 * colour and size come from XML attributes read once in the constructor, and setMyText applies
 * them each time new text is set.
 */
package com.obmevia.virgo.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obmevia.virgo.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;


public class NumberOutstandingTextView extends TextView {
    private int mNumSize;
    /**
     * Every constructor calls initAttributes, which overwrites this value, so the initializer only
     * matters until that call.
     */
    private int mNumColor = Color.parseColor("#FF00A79d");

    public NumberOutstandingTextView(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public NumberOutstandingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public NumberOutstandingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {
        // The number size and the number colour both fall back to the
        // defaults when the attribute is absent or attrs is null.
        final TypedArray typedArray = getContext().obtainStyledAttributes(
                attrs, R.styleable.NumberOutstandingTextView, defStyle, 0);

        //noinspection ResourceType
        mNumSize = typedArray.getDimensionPixelSize(R.styleable.NumberOutstandingTextView_notvNumSize,
                20 /* 20px by default */);
        //noinspection ResourceType
        mNumColor = typedArray.getColor(R.styleable.NumberOutstandingTextView_notvNumColor, Color.parseColor("#FF00A79d"));

        // The TypedArray must be recycled only after all reads from it are done.
        typedArray.recycle();
    }

    public void setMyText(String text) {
        Spannable spannable = new SpannableString(text);
        // \d+ matches maximal digit runs, so in "Run 12 km in 30 min" only "12" and "30" get the
        // three spans.
        Pattern p = Pattern.compile("\\d+");
        Matcher m = p.matcher(text);
        while (m.find()) {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a number from taking
            // its style; the size span treats mNumSize as pixels.
            spannable.setSpan(new ForegroundColorSpan(mNumColor), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new AbsoluteSizeSpan(mNumSize), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new TypefaceSpan(getResources().getString(R.string.number_font_family)),
                    m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(spannable);
        invalidate();
    }
}
