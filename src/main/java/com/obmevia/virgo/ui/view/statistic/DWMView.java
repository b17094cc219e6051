/*
 * A radio group whose buttons come from the dwm_view layout, which is inflated straight into the
 * group so the inflated children become its own radio buttons; the class adds no behavior of its
 * own.
 */
package com.obmevia.virgo.ui.view.statistic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioGroup;

import com.obmevia.virgo.R;

public class DWMView extends RadioGroup {

    public DWMView(Context context) {
        super(context);
        initView(null, 0);
    }

    public DWMView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    private void initView(AttributeSet attrs, int defStyle) {

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.dwm_view, this, true);

    }

}
