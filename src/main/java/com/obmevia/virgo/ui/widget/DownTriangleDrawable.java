package com.obmevia.virgo.ui.widget;

/**
 * Solid triangle pointing down, filling the bounds (rank went down).
 */
public class DownTriangleDrawable extends TriangleDrawable {

    public DownTriangleDrawable(int color) {
        super(color, true);
    }
}
