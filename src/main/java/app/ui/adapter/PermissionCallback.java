package app.ui.adapter;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.obmevia.virgosdk.common.grant.Permissions;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Callback that can be used to ask for permissions. Its methods are called from the main thread.
 */
public abstract class PermissionCallback {

    private static final String TAG = PermissionCallback.class.getSimpleName();
    /**
     * Names this callback still waits for; filled by addPending before any result arrives.
     */
    private final Set<String> pendingPermissions = new HashSet<>(1);
    private Looper looper = Looper.getMainLooper(); // callback looper; not null

    /**
     * Called whenever all permissions were granted.
     */
    public abstract void onAllPermissionsGranted();

    /**
     * Called whenever one permission was denied.
     *
     * @param permission the denied permission
     */
    public abstract void onPermissionDenied(String permission);

    /**
     * Called when a permission was not found.
     * The default implementation logs the permission name.
     * If you return true, the permission is handled as granted; otherwise onPermissionDenied is called.
     * <p>
     * If you want to change this behevior, you can override this method.
     *
     * @param permission the permission name that was not found
     * @return true if you want to handle it as granted or false if it should be handled as denied.
     */
    public synchronized boolean onPermissionNotFound(String permission) {
        Log.d(TAG, "Permission not found: " + permission);
        return true;
    }

    /**
     * Calls the notifyPermission method with the correct state depending on the given result.
     *
     * @param permissionName the permission that is answered
     * @param result         result - zero means granted,
     * @return true if the callback has been notified
     */
    protected final synchronized boolean handleResult(String permissionName, int result) {
        // Any result other than PERMISSION_GRANTED is reported as DENIED.
        return result == PackageManager.PERMISSION_GRANTED ? notifyPermission(permissionName, Permissions.GRANTED) : notifyPermission(permissionName, Permissions.DENIED);
    }

    /**
     * Notifies the callback that a specific permission has been granted, denied or not found.
     * A denied permission is reported at once; onAllPermissionsGranted is posted once no permission is pending.
     *
     * @param permissionName the permission
     * @param result         the permission result
     * @return true, if the callback has been notified.
     */
    protected final synchronized boolean notifyPermission(final String permissionName, final Permissions result) {
        // Removed first so the emptiness checks below already count this permission as answered.
        pendingPermissions.remove(permissionName);
        if (result == Permissions.GRANTED) {
            // A grant while others are still pending returns false, so the requester keeps the
            // callback.
            if (pendingPermissions.isEmpty()) {
                // Posted to the looper, so user callbacks run later on the main thread, never
                // inside the requesting call.
                new Handler(looper).post(new Runnable() {
                    @Override
                    public void run() {
                        onAllPermissionsGranted();
                    }
                });
                return true;
            }
        } else if (result == Permissions.DENIED) {
            // Each denial is reported at once, whether or not other permissions are still pending.
            new Handler(looper).post(new Runnable() {
                @Override
                public void run() {
                    onPermissionDenied(permissionName);
                }
            });
            return true;
        } else if (result == Permissions.NOT_FOUND) {
            // onPermissionNotFound runs directly on the calling thread. The default returns true,
            // so an unknown permission counts as granted.
            if (!onPermissionNotFound(permissionName)) {
                new Handler(looper).post(new Runnable() {
                    @Override
                    public void run() {
                        onPermissionDenied(permissionName);
                    }
                });
                return true;
            }
            // An unknown permission treated as granted finishes the set just as a grant does.
            if (pendingPermissions.isEmpty()) {
                new Handler(looper).post(new Runnable() {
                    @Override
                    public void run() {
                        onAllPermissionsGranted();
                    }
                });
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the given permission names to the pending state.
     *
     * @param permissions  the permissions to request
     */
    protected final synchronized void addPending(String[] permissions) {
        // Duplicate names collapse into one pending entry.
        Collections.addAll(pendingPermissions, permissions);
    }


}
