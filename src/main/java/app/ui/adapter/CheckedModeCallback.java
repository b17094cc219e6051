/*
 * Action-mode callback that is also told when a list item's checked state changes (API 11 and up).
 */
package app.ui.adapter;

import android.annotation.TargetApi;
import android.view.ActionMode;

@TargetApi(11)
public interface CheckedModeCallback extends ActionMode.Callback {
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked);
}
