/*
 * Finds the RecyclerView child that covers the list's horizontal midpoint on screen.
 * findCenterChild checks the attached children in index order with isChildAtCenter and returns the
 * first match.
 */
package app.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 判断是否拖动到中间
 */
public class CenterChildFinder {
    /**
     * Returns null when no children are attached or none covers the midpoint. If two children meet
     * exactly at the midpoint, the lower-indexed one wins.
     */
    public static View findCenterChild(RecyclerView rv) {
        int childCount = rv.getChildCount();
        View view = null;
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = rv.getChildAt(i);
                if (isChildAtCenter(rv, child)) {
                    view = child;
                    break;
                }

            }
        }
        return view;
    }

    /**
     * item是否横向处于recyclerView的正中间
     *
     * @param rv    RecyclerView
     * @param child item
     * @return true：在中间 false:在其他位置
     */
    public static boolean isChildAtCenter(RecyclerView rv, View child) {
        boolean atCenter = false;
        int childCount = rv.getChildCount();

        int[] parentLocation = new int[2];
        int[] childLocation = new int[2];
        rv.getLocationOnScreen(parentLocation); // x,y 获取相对于屏幕左上角的绝对位置
        // Midpoint in screen coordinates. For example, a list at x=100 with width 600 gives midX
        // 400.
        int midX = parentLocation[0] + rv.getWidth() / 2;

        if (childCount > 0) {

            child.getLocationOnScreen(childLocation);
            // Both edges are inclusive, so a child spanning x=300 to 400 counts as centred when
            // midX is 400.
            if (childLocation[0] <= midX &&
                    (childLocation[0] + child.getWidth()) >= midX) {
                atCenter = true;
            } else {
                atCenter = false;
            }
        }
        return atCenter;
    }
}
