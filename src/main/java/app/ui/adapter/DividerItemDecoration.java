/*
 * Decoration that insets grid cells and draws one drawable as the line between them.
 * getItemOffsets spreads the divider width across the columns so every cell keeps the same width.
 * The onDraw pass paints a horizontal strip under each visible child and a vertical strip to its
 * right.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable divider;

    public DividerItemDecoration(Context context, int resId) {
        // The supplied drawable's intrinsic width and height set the thickness of every gap and
        // line.
        divider = context.getResources().getDrawable(resId);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawHorizontalDividers(c, parent);
        drawVerticalDividers(c, parent);
    }

    /**
     * Reads the column count from a grid or staggered-grid layout manager, and returns -1 for any
     * other manager.
     */
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {

            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    public void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            final int left = child.getLeft() - params.leftMargin;
            // The strip extends one divider width past the child's right edge so it also covers
            // the point where it crosses the vertical line.
            final int right = child.getRight() + params.rightMargin
                    + divider.getIntrinsicWidth();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawVerticalDividers(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            // The vertical line starts at the child's right margin and spans the child's height
            // plus its vertical margins.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 该View在整个RecyclerView中的序号
        int position = parent.getChildAdapterPosition(view);
        // 列数
        int spanCount = getSpanCount(parent);
        // Example with 3 columns and a divider 12 px wide: positions 0, 1 and 2 fall in columns 0,
        // 1 and 2, and position 4 falls in column 1.
        int columnIndex = position % spanCount;
        // 分割线的宽度和高度
        int dividerWidth = divider.getIntrinsicWidth();
        int dividerHeight = divider.getIntrinsicHeight();
        // 分割尺寸：根据列索引，增加左边的空间，同时相等的数量从右边减小
        outRect.left = columnIndex * dividerWidth / spanCount;
        // For the same example, left and right are 0 and 8, then 4 and 4, then 8 and 0, so each
        // cell gives up 8 px and the columns stay equal.
        outRect.right = dividerWidth - (columnIndex + 1) * dividerWidth
                / spanCount;
        // 除第一行外，每行顶部留出分割线的高度
        if (position >= spanCount) {
            outRect.top = dividerHeight;
        }
    }
}
