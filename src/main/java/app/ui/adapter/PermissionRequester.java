package app.ui.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.obmevia.virgosdk.common.grant.Permissions;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Helps ask for permissions.
 * Calls the callbacks asynchronously, if they are given.
 */
public class PermissionRequester {

    private static final String TAG = PermissionRequester.class.getSimpleName();

    private static PermissionRequester instance = null;

    /**
     * Permissions already sent in a system request and not yet answered; they are not requested
     * again until a result clears them.
     */
    private final Set<String> pendingPermissions = new HashSet<>(1);
    private final Set<String> knownPermissions = new HashSet<>(1);

    /**
     * Weak references: a caller must keep its own reference to the callback, or it may be
     * collected and miss its results.
     */
    private final List<WeakReference<PermissionCallback>> callbacks = new ArrayList<>(1);

    private PermissionRequester() {
        loadKnownPermissions();
    }

    public static PermissionRequester getInstance() {
        if (instance == null) {
            instance = new PermissionRequester();
        }
        return instance;
    }

    private synchronized void loadKnownPermissions() {
        // Known names are the public constants of Manifest.permission on the running platform; any
        // other name is reported NOT_FOUND and never requested. Only the static fields are read
        // (a platform may add instance fields), so the argument passed to get is ignored.
        Field[] declaredFields = Manifest.permission.class.getFields();
        for (Field field : declaredFields) {
            if (!Modifier.isStatic(field.getModifiers()))
                continue;
            String fieldValue = null;
            try {
                fieldValue = (String) field.get("");
            } catch (IllegalAccessException e) {
                Log.e(TAG, "Could not access field", e);
            }
            knownPermissions.add(fieldValue);
        }
    }

    /**
     * Marks the permissions as pending on the callback; only a weak reference to the callback is kept.
     *
     * @param permissions the permissions to request
     * @param callback    the callback to call
     */
    private synchronized void addCallback(String[] permissions, PermissionCallback callback) {
        // With a null callback nothing is tracked, but the permissions are still checked and
        // requested.
        if (callback != null) {
            callback.addPending(permissions);
            callbacks.add(new WeakReference<>(callback));
        }
    }

    private synchronized void removeCallback(PermissionCallback c) {
        Iterator<WeakReference<PermissionCallback>> iterator = callbacks.iterator();
        while (iterator.hasNext()) {
            WeakReference<PermissionCallback> ref = iterator.next();
            PermissionCallback callback = ref.get();
            // Also drops entries whose callback has been collected.
            if (ref.get() == c || callback == null)
                iterator.remove();
        }
    }

    public synchronized void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        if (activity == null)
            return;

        addCallback(permissions, callback);
        // Below Android M the current state is reported to the callback and nothing is requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            checkPermissionsPreM(activity, permissions, callback);
        } else {

            List<String> permissionsToRequest = collectMissingPermissions(activity, permissions, callback);

            if (permissionsToRequest.isEmpty()) {
                // Every permission was already granted, unknown or pending elsewhere, and any
                // answers have gone through notifyPermission; a callback waiting on a pending
                // permission is kept for that result.
                if (!waitsOnPending(activity, permissions))
                    removeCallback(callback); // nothing left to request
            } else {
                final String[] array = permissionsToRequest.toArray(new String[permissionsToRequest.size()]);
                pendingPermissions.addAll(permissionsToRequest);
                // Request code is always 1; the activity must pass the result on to
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(activity, array, 1);
            }
        }
    }

    public synchronized void onRequestPermissionsResult(final String[] permissions, final int[] grantResults) {
        if (grantResults.length == 0 && !pendingPermissions.isEmpty()) {
            // An interrupted or cancelled dialog reports no permissions; every pending one is
            // answered as denied so it can be requested again.
            String[] pending = pendingPermissions.toArray(new String[pendingPermissions.size()]);
            int[] denied = new int[pending.length];
            Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
            onRequestPermissionsResult(pending, denied);
            return;
        }
        // Uses the shorter array.
        int len = permissions.length < grantResults.length ? permissions.length : grantResults.length;

        Iterator<WeakReference<PermissionCallback>> iterator = callbacks.iterator();
        while (iterator.hasNext()) {
            PermissionCallback callback = iterator.next().get();
            for (int i = 0; i < len; ++i) {
                if (callback != null && !callback.handleResult(permissions[i], grantResults[i]))
                    continue;
                // A callback is dropped once collected, or on the first result it acts on, a
                // denial or the last pending grant. One that acts on none stays for later results.
                iterator.remove();
                break;
            }
        }

        for (int i = 0; i < len; ++i) {
            // Clears the pending marks so these permissions can be requested again.
            pendingPermissions.remove(permissions[i]);
        }
    }

    private boolean waitsOnPending(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (pendingPermissions.contains(permission)
                    && ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                return true;
        }
        return false;
    }

    private void checkPermissionsPreM(Activity activity, String[] permissions, PermissionCallback callback) {
        for (String permission : permissions) {
            if (callback != null) {
                if (!knownPermissions.contains(permission)) {
                    callback.notifyPermission(permission, Permissions.NOT_FOUND);
                } else if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    callback.notifyPermission(permission, Permissions.DENIED);
                } else {
                    callback.notifyPermission(permission, Permissions.GRANTED);
                }
            }
        }
    }

    private List<String> collectMissingPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        List<String> permissionsToRequest = new ArrayList<>(permissions.length);
        for (String permission : permissions) {
            if (!knownPermissions.contains(permission)) {
                if (callback != null)
                    callback.notifyPermission(permission, Permissions.NOT_FOUND);
            } else if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // Already pending in an earlier request, so it is not asked again; this callback
                // waits for that request's result.
                if (!pendingPermissions.contains(permission))
                    permissionsToRequest.add(permission);
            } else {
                if (callback != null)
                    callback.notifyPermission(permission, Permissions.GRANTED);
            }
        }
        return permissionsToRequest;
    }

}
