/*
 * Drives the camera runtime-permission flow for a BaseActivity. requestCameraPermission opens the
 * camera at once when the permission is granted. When the system asks for a rationale, it hands
 * off to the activity's rationale UI with a callback, and otherwise it asks the system directly.
 * Every system request uses code 0, and the activity is expected to pass its permission result to
 * onRequestPermissionsResult, which then opens the camera or shows the denial.
 */
package app.ui.adapter;

import android.Manifest;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.obmevia.virgo.ui.activity.BaseActivity;

import java.lang.ref.WeakReference;

public final class CameraPermission {

    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA};

    public static void requestCameraPermission(BaseActivity activity) {

        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
            // already granted
            activity.openSystemCamera();
            return;
        }

        // not granted yet, show the rationale if needed
        if (PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {
            activity.requestCameraPermission(new CameraPermissionCallback(activity));
            return;
        }

        ActivityCompat.requestPermissions(activity, PERMISSIONS, 0);
    }

    public static void onRequestPermissionsResult(BaseActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // For apps targeting below Android M, a live permission check runs first, and a
                // missing permission shows the denial before grantResults are consulted.
                if (PermissionUtils.getTargetSdkVersion(activity) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
                    activity.showCameraDenied();
                    return;
                }

                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.openSystemCamera();
                } else {
                    activity.showCameraDenied();
                }
            default:
                break;
        }
    }

    static final class CameraPermissionCallback implements PermissionResultListener {
        /**
         * Held weakly so a pending rationale does not keep the activity alive; each callback
         * returns quietly if the activity has already been collected.
         */
        private final WeakReference<BaseActivity> activityRef;

        private CameraPermissionCallback(BaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onRationale() {
            BaseActivity activity = activityRef.get();
            if (activity == null) return;

            // request it again
            ActivityCompat.requestPermissions(activity, PERMISSIONS, 0);
        }

        @Override
        public void onDenied() {
            BaseActivity activity = activityRef.get();
            if (activity == null) return;

            activity.showCameraDenied();
        }
    }
}
