/*
 * Maps one or two points through a Matrix using only its scale and translate entries, ignoring
 * skew and perspective. The values are written back into pts in place.
 */
package app.ui.adapter;

import android.graphics.Matrix;

public class MatrixUtils {

    public static void mapPoints(Matrix m, float[] pts) {
        final float[] tmp = new float[] { 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f };
        m.getValues(tmp);

        pts[0] = pts[0] * tmp[0] + tmp[2];
        pts[1] = pts[1] * tmp[4] + tmp[5];
        // A four-element array is treated as two points; any other length maps only the first
        // point.
        if (pts.length == 4) {
            pts[2] = pts[2] * tmp[0] + tmp[2];
            pts[3] = pts[3] * tmp[4] + tmp[5];
        }
    }

}
