/*
 * The default methods let callers use onConfirm and onCancel while implementers write only
 * onRationale and onDenied. Overriding a default replaces that forwarding.
 */
package app.ui.adapter;

/**
 * Answer to a permission rationale: the user agreed to be asked again (onConfirm, handled as
 * onRationale) or declined (onCancel, handled as onDenied).
 */
public interface PermissionResultListener {
    /** Ask for the permission again. */
    void onRationale();

    /** The user declined. */
    void onDenied();

    default void onConfirm() {
        onRationale();
    }

    default void onCancel() {
        onDenied();
    }
}
