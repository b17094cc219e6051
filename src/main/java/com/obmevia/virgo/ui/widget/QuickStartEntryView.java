/*
 * Entry tile that inflates a fixed layout into itself and shows an optional background image and
 * title, taken from the qseBackground and qseTitle XML attributes. The constructor reads both
 * attributes into fields. onFinishInflate then looks up the image and text views and applies
 * whichever of the two values was set.
 */
package com.obmevia.virgo.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevia.virgo.R;


public class QuickStartEntryView extends MainEntryBaseLayout {
    private ImageView mBackgroundImageView;
    private TextView mTitleTextView;
    private Drawable mBackground;
    private CharSequence mTitle;

    /**
     * Both shorter constructors chain to the three-argument one, so inflation and attribute
     * reading happen in one place.
     */
    public QuickStartEntryView(Context context) {
        this(context, null);
    }

    public QuickStartEntryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickStartEntryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.entry_quickstart_view, this, true);

        // Attributes are only stored here and applied in onFinishInflate.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.QuickStartEntryView);
        mBackground = typedArray.getDrawable(R.styleable.QuickStartEntryView_qseBackground);
        mTitle = typedArray.getText(R.styleable.QuickStartEntryView_qseTitle);
        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mBackgroundImageView = (ImageView) findViewById(R.id.img_quickstart_entry_bg);
        mTitleTextView = (TextView) findViewById(R.id.tx_quickstart_entry);

        // An absent attribute leaves the field null, and the layout's own image or text is then
        // kept.
        if (mBackground != null) {
            mBackgroundImageView.setImageDrawable(mBackground);
        }

        if (mTitle != null) {
            mTitleTextView.setText(mTitle);
        }
    }
}
