/*
 * Callback that receives the dialog whose confirm action was taken.
 */
package app.ui.adapter;

import com.afollestad.materialdialogs.MaterialDialog;

public interface DialogConfirmCallback {
    void onConfirm(MaterialDialog materialDialog);
}
