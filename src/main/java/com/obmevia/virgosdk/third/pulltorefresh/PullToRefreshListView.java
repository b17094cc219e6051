/*
 * Supplies PullToRefreshBase with a ListView built in code and with the two readiness tests that
 * decide when a pull may start. Both tests treat a missing or empty adapter as ready, so an empty
 * list can be pulled either way. Otherwise each test compares the first or last visible position
 * with the matching end of the adapter, and then checks that end's attached child against the list
 * padding.
 */
package com.obmevia.virgosdk.third.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView: it can be pulled down when its first item is fully shown and
 * up when its last item is.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        // The framework list id makes this view findable under android.R.id.list.
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        Adapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        View first = listView.getChildAt(0);
        // getChildAt(0) is the first attached child, so the test passes only when item 0 is shown
        // and its top is not scrolled under the top padding; a child at top -5 with padding 0
        // fails.
        return listView.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView listView = getRefreshableView();
        Adapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        int lastIndex = adapter.getCount() - 1;
        // With 10 items lastIndex is 9, so the last attached child must be item 9 and must end at
        // or above the height minus the bottom padding.
        View last = listView.getChildAt(listView.getChildCount() - 1);
        return listView.getLastVisiblePosition() == lastIndex && last != null
                && last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }
}
