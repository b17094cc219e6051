/*
 * Text view that shows the difficulty label followed by one icon for each difficulty level. The
 * icon bitmap is loaded once in each constructor and reused for every span that setDifficulty
 * builds.
 */
package com.obmevia.virgo.ui.view.training;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obmevia.virgo.R;

import app.ui.adapter.BitmapUtils;

public class DifficultyTextView extends TextView {

    private Bitmap mDifficultBitmap;

    public DifficultyTextView(Context context) {
        super(context);
        initBitmap(null, 0);
    }

    public DifficultyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBitmap(attrs, 0);
    }

    public DifficultyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBitmap(attrs, defStyle);
    }

    private void initBitmap(AttributeSet attrs, int defStyle){
        // No layout has run yet during construction, so getWidth and getHeight still return 0
        // here, and those are the sizes passed to the loader.
        mDifficultBitmap = BitmapUtils.loadResourceBitmap(R.mipmap.difficulty_rating, getWidth(), getHeight());
    }

    public void setDifficulty(int level){
        String difficulty_text = getResources().getString(R.string.difficulty);
        SpannableStringBuilder spanString = new SpannableStringBuilder(difficulty_text);

        // Each level appends two spaces and a character, then covers that last character with the
        // icon, so level 3 gives the label plus three spaced icons; zero or a negative level shows
        // the label alone.
        for ( ; level>0; level--){
            ImageSpan span = new ImageSpan(getContext(), mDifficultBitmap, ImageSpan.ALIGN_BASELINE);
            spanString.append("  1");
            spanString.setSpan(span, spanString.length()-1, spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        setText(spanString);
    }

}
