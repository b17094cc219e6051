/*
 * Sets the camera preview to the supported size whose shape best fits the screen.
 * initFromCameraParameters must run first: it stores the screen size and the chosen preview size.
 * applyParameters then writes that size, and does nothing while no size was chosen. Safe mode sets
 * only the preview size and leaves focus and orientation untouched.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;

import java.util.List;

/**
 * Picks the camera preview size that best fits the screen and applies it, with autofocus when the
 * camera has it. The preview is shown in portrait.
 */
public class CameraConfigurator {
    private final Context context;
    private Point screenResolution;
    private Point previewSize;

    public CameraConfigurator(Context context) {
        this.context = context;
    }

    /** Reads the screen size and the supported preview sizes once. */
    public void initFromCameraParameters(Camera camera) {
        screenResolution = ScreenUtils.getScreenSize(context);
        previewSize = findBestPreviewSize(camera.getParameters(), screenResolution);
    }

    /** Sets the preview size; outside safe mode also a focus mode and the portrait orientation. */
    public void applyParameters(Camera camera, boolean safeMode) {
        Camera.Parameters parameters = camera.getParameters();
        // Returns with no change when initFromCameraParameters has not run or found no size.
        if (parameters == null || previewSize == null) {
            return;
        }
        if (!safeMode) {
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null) {
                // Continuous picture focus is preferred, auto focus is the fallback, and otherwise
                // the focus mode stays as it was.
                if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }
            }
        }
        parameters.setPreviewSize(previewSize.x, previewSize.y);
        // All parameter changes are applied in this single call.
        camera.setParameters(parameters);
        if (!safeMode) {
            // Rotates the preview by 90 degrees for a portrait screen.
            camera.setDisplayOrientation(90);
        }
    }

    public Point getPreviewSize() {
        return previewSize;
    }

    /**
     * The supported size whose aspect ratio is closest to the screen's (compared in landscape, as
     * the camera reports sizes), the larger one on a tie; the current size when none is listed.
     */
    private static Point findBestPreviewSize(Camera.Parameters parameters, Point screen) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty()) {
            Camera.Size current = parameters.getPreviewSize();
            return current == null ? null : new Point(current.width, current.height);
        }
        // The ratio is always long side over short side, and Math.max(1, ...) avoids division by
        // zero. Example: 1080x1920 gives about 1.778.
        float screenRatio = (float) Math.max(screen.x, screen.y) / Math.max(1, Math.min(screen.x, screen.y));
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // Each size is measured the same way, so a landscape size compares directly with a
            // portrait screen. Example: 1280x720 gives 1.778, a difference of 0; 640x480 gives
            // 1.333.
            float ratio = (float) Math.max(size.width, size.height) / Math.max(1, Math.min(size.width, size.height));
            float diff = Math.abs(ratio - screenRatio);
            if (best == null || diff < bestDiff
                    || diff == bestDiff && size.width * size.height > best.width * best.height) {
                best = size;
                bestDiff = diff;
            }
        }
        // The list is not empty here, so best is set after the first pass of the loop.
        return new Point(best.width, best.height);
    }
}
