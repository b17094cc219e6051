/*
 * Two view helpers: one hit-tests a touch against a view's on-screen bounds, the other renders a
 * view to a bitmap, optionally scaled.
 */
package app.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

public class ViewUtils {

    /**
     * 判断触点是否在控件内。
     */
    public static boolean isTouchInsideView(View view, MotionEvent event) {
        int[] location = new int[2];
        // Raw event coordinates are screen-based, so the view's position is taken on screen too; a
        // point exactly on an edge counts as inside.
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();
        //判断触摸点在控件内
        if (event.getRawX() < left || event.getRawX() > right || event.getRawY() < top || event.getRawY() > bottom) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 对View进行截屏，并缩放图片大小。
     */
    public static Bitmap captureScaledView(View view, float scale) {
        Bitmap bitmap = null;
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        bitmap = view.getDrawingCache();
        // A scale within 0.001 of 1 returns the bitmap from getDrawingCache itself; other scales
        // produce a new filtered bitmap, 0.5 halving each side.
        if (Math.abs(scale - 1f) < 0.001) {
            // 无需对图片缩放
        } else {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }
}
