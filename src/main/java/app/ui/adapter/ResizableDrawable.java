/*
 * Describes a drawable that can be drawn and resized above a minimum size. It exposes its current
 * and minimum dimensions and can be validated against a crop rectangle.
 */
package app.ui.adapter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

public interface ResizableDrawable {
    void draw(Canvas c);
    float getCurrentWidth();
    float getCurrentHeight();
    float getMinWidth();
    float getMinHeight();
    void setBounds(Rect r);
    void setBounds(int left, int top, int right, int bottom);
    boolean validateSize(RectF cropRect);
    void setMinSize(float f, float f1);
}
