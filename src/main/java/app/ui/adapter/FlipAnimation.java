package app.ui.adapter;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

// Rotates the view by up to 180 degrees around the y axis through the given center.
public class FlipAnimation extends Animation {
    /**
     * Pivot of the flip, in the view's own pixel coordinates.
     */
    private int centerX, centerY;

    public FlipAnimation(int cX, int cY) {
        centerX = cX;
        centerY = cY;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation matrix) {
        // Matrix of this transformation
        Matrix originMatrix = matrix.getMatrix();
        // 3D transformation Camera

        Camera camera = new Camera();
        // save current state
        camera.save();
        // Rotate around y axis
        camera.rotateY(180 * interpolatedTime);
        // Get this transformation and deposit in matrix
        camera.getMatrix(originMatrix);
        // restore camera state
        camera.restore();
        // Set matrix new origin
        originMatrix.preTranslate(-centerX, -centerY);
        // Paired with preTranslate so the rotation turns about (centerX, centerY) instead of the
        // view's top-left corner; at interpolatedTime 0.5 the view is edge-on at 90 degrees.
        originMatrix.postTranslate(centerX, centerY);
    }
}
