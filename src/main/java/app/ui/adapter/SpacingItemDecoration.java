/*
 * Adds vertical gaps between RecyclerView items, converted from dp once in the constructor. Every
 * item except the first gets the top spacing, and every item except the last gets the bottom
 * spacing.
 */
package app.ui.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obmevia.virgo.VirgoApp;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int topSpacing;
    private int bottomSpacing;

    public SpacingItemDecoration(int top, int bottom) {
        topSpacing = DensityUtil.dpToPx(VirgoApp.getInstance(), top);
        bottomSpacing = DensityUtil.dpToPx(VirgoApp.getInstance(), bottom);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With 3 items: item 0 gets only the bottom gap, item 1 gets both, and item 2 gets only
        // the top gap. Two neighbours are therefore separated by bottom plus top.
        int totalCount = parent.getAdapter().getItemCount();
        if (parent.getChildAdapterPosition(view) != 0)
            outRect.top = topSpacing;
        if (parent.getChildAdapterPosition(view) != totalCount - 1)
            outRect.bottom = bottomSpacing;
    }
}
