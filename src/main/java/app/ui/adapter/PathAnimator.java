/*
 * Flying-thumb animation: start adds a view to the parent at the configured size and moves it
 * along a path built by buildPath. It rotates the view up to a random angle, scales it in with a
 * short pop, and fades it out. Afterwards the view is removed. runningCount tracks how many of
 * these animations are in flight and is passed into buildPath.
 */
package app.ui.adapter;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import java.util.concurrent.atomic.AtomicInteger;

public class PathAnimator extends ThumbAnimation{

    /**
     * Atomic because the count is changed from animation callbacks and read while building new
     * paths.
     */
    private final AtomicInteger runningCount = new AtomicInteger(0);
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public PathAnimator(ThumbAnimConfig config) {
        super(config);
    }

    @Override
    public void start(final View view, final ViewGroup parent){
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(config.width, config.height);
        parent.addView(view, layoutParams);

        // The live running count is passed in so each new path can depend on how many animations
        // are already in flight.
        Path path = buildPath(runningCount, parent, 2);
        final float rotateDegrees = randomOffset();
        final PathAnimation animation = new PathAnimation(path, rotateDegrees, parent, view);
        animation.setDuration(config.duration);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                runningCount.incrementAndGet();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted to the main thread, so it runs after this end callback returns
                // rather than while the view is still dispatching its animation.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        parent.removeView(view);
                    }
                });
                runningCount.decrementAndGet();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setInterpolator(new LinearInterpolator());
        view.startAnimation(animation);
    }

    /**
     * Linear map of x from [x1, x2] onto [y1, y2], e.g. x 0.05 on [0, 0.0667] to [0.2, 1.1] gives
     * about 0.875.
     */
    private static float interpolate(double x, double x1, double x2, double y1, double y2) {
        return  (float)((x - x1)/(x2 - x1) * (y2 - y1) + y1);
    }

    static class PathAnimation extends Animation{

        private PathMeasure pathMeasure;
        private float pathLength;
        private View target;
        private float rotationDegrees;

        public PathAnimation(Path path, float rotationDegrees,  View container, View target) {
            pathMeasure = new PathMeasure(path, false);
            pathLength = pathMeasure.getLength();
            this.target = target;
            this.rotationDegrees = rotationDegrees;
            // The container is switched to a hardware layer and stays on one after the animation.
            container.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            Matrix matrix = t.getMatrix();
            // POSITION_MATRIX_FLAG turns the matrix into a translation to the point at that
            // fraction of the path's length.
            pathMeasure.getMatrix(pathLength * interpolatedTime, matrix, PathMeasure.POSITION_MATRIX_FLAG);
            target.setRotation(rotationDegrees * interpolatedTime);
            float scale = 1.0f;
            // Progress is read on a 3000-unit scale: the first 200 grow the scale from 0.2 to 1.1,
            // up to 300 it settles back to 1.0, and it then holds 1.0.
            if (interpolatedTime * 3000.0f < 200.0f)
                scale = interpolate(interpolatedTime, 0.0, 200.0f / 3000.0f, 0.2f,  1.1f);
            else if (interpolatedTime * 3000.0f < 300.0f)
                scale = interpolate(interpolatedTime, 200.0f / 3000.0f, 300.0f / 3000.0f,  1.1f,  1.0f);
            target.setScaleX(scale);
            target.setScaleY(scale);
            // Opacity falls linearly, from fully visible at the start to invisible at the end.
            t.setAlpha(1 - interpolatedTime);
        }
    }
}
