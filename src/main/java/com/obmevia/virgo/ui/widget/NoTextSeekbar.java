/*
 * Adds nothing to SeekBar: the three standard constructors only pass their arguments on, so it
 * behaves and is styled like a plain SeekBar.
 */
package com.obmevia.virgo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Plain volume SeekBar: the track and thumb only, no value text beside it.
 */
public class NoTextSeekbar extends SeekBar {

    public NoTextSeekbar(Context context) {
        super(context);
    }

    public NoTextSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoTextSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
