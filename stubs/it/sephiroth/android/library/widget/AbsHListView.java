/*
 * Stand-in for HListView (it.sephiroth.android.library.widget), a horizontal list view that is not
 * served here. A small working view: it lays out its adapter's views side by side, scrolls them
 * sideways, reports item clicks and keeps the checked items; only the members the app calls, with
 * the fields and methods the app's ChoiceModeWrapper reaches made public.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.widget.ListAdapter;

/** List state shared by horizontal lists: data changes, checked items and the scroll to keep. */
public abstract class AbsHListView extends AdapterView<ListAdapter> {
    /** The action mode of a multiple choice, while one is open. */
    public Object mChoiceActionMode;
    /** The adapter's data changed: the next layout takes the item views afresh. */
    public boolean mDataChanged;
    protected final SparseBooleanArray mCheckStates = new SparseBooleanArray();
    /** Scroll offset kept by rememberSyncState for the next layout. */
    protected int mSyncScrollX = -1;

    public AbsHListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void clearChoices() {
        mCheckStates.clear();
    }

    public int getCheckedItemCount() {
        int count = 0;
        for (int i = 0; i < mCheckStates.size(); i++) {
            if (mCheckStates.valueAt(i)) {
                count++;
            }
        }
        return count;
    }

    /** Remembers where the list is scrolled so the next layout shows the same items. */
    public void rememberSyncState() {
        // Only the scroll offset is kept, while the library records the first visible item and its
        // offset, which holds when item widths change.
        mSyncScrollX = getScrollX();
    }
}
