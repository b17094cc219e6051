/*
 * Wraps a caller-supplied action-mode callback for a horizontal list view and keeps the list's own
 * choice state in step with the mode. Each callback goes to the delegate first, and list-side work
 * follows. A delegate must be set before any mode starts, and hasDelegate lets callers check this.
 * Unchecking the last item ends the mode, which leads to onDestroyActionMode and resets the list.
 */
package app.ui.adapter;

import android.annotation.TargetApi;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import it.sephiroth.android.library.widget.AbsHListView;

public class ChoiceModeWrapper implements CheckedModeCallback {

    private CheckedModeCallback delegate;
    private AbsHListView listView;

    public ChoiceModeWrapper(AbsHListView listView) {
        this.listView = listView;
    }

    public  void setDelegate(CheckedModeCallback delegate) {
        this.delegate = delegate;
    }

    public boolean hasDelegate() {
        return this.delegate != null;
    }

    @TargetApi(11)
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Long-click is turned off only when the delegate accepts the mode, so a second long-press
        // cannot start another mode.
        boolean result = delegate.onCreateActionMode(mode, menu);
        if (result) {
            listView.setLongClickable(false);
        }
        return result;
    }

    @TargetApi(11)
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return delegate.onPrepareActionMode(mode, menu);
    }

    @TargetApi(11)
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return delegate.onActionItemClicked(mode, item);
    }

    @TargetApi(11)
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        delegate.onDestroyActionMode(mode);
        // These steps clear the list's mode reference and checked items, and mark the data
        // changed. They also save the scroll position and relayout, so that rows redraw unchecked.
        // Long-click comes back on so a new mode can start.
        listView.mChoiceActionMode = null;
        listView.clearChoices();
        listView.mDataChanged = true;
        listView.rememberSyncState();
        listView.requestLayout();
        listView.setLongClickable(true);
    }

    @TargetApi(11)
    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        delegate.onItemCheckedStateChanged(mode, position, id, checked);
        // When the count drops to zero, finishing the mode fires onDestroyActionMode above.
        if (listView.getCheckedItemCount() == 0) {
            mode.finish();
        }
    }
}
