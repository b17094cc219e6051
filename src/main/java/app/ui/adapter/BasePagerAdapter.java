/*
 * Pager adapter whose pages are the views kept in views. The setViews, addViews, addView and
 * clearViews methods change that list and call notifyDataSetChanged. Because getItemPosition
 * always returns POSITION_NONE, the pager then rebuilds every page. getRealCount delegates to
 * getActivityCount, so a subclass can override either one, and getCount decides from that number
 * whether the pager loops.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a list of page views. With three or more pages it loops: the count is
 * Integer.MAX_VALUE and a position shows page position % getRealCount(). Subclasses that build
 * their own pages override getCount and instantiateItem, and report their number of real pages
 * through getRealCount or getActivityCount (either name gives the same number).
 */
public class BasePagerAdapter extends PagerAdapter {
    protected final Context context;
    protected final List<View> views = new ArrayList<>();

    public BasePagerAdapter(Context context) {
        this.context = context;
    }

    public void setViews(List<View> newViews) {
        // setViews replaces the list, while addViews and addView append to it; a null list leaves
        // only the clear.
        views.clear();
        if (newViews != null) {
            views.addAll(newViews);
        }
        notifyDataSetChanged();
    }

    public void addViews(List<View> newViews) {
        if (newViews != null) {
            views.addAll(newViews);
        }
        notifyDataSetChanged();
    }

    public void addView(View view) {
        views.add(view);
        notifyDataSetChanged();
    }

    public void clearViews() {
        views.clear();
        notifyDataSetChanged();
    }

    /** Number of real pages. */
    public int getRealCount() {
        return getActivityCount();
    }

    public int getActivityCount() {
        return views.size();
    }

    @Override
    public int getCount() {
        int real = getRealCount();
        // Fewer than three real pages means no looping. With 2 pages the count is 2; with 5 pages
        // it is Integer.MAX_VALUE, and position 12 shows page 12 % 5 = 2.
        return real < 3 ? real : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The pager only asks for positions below getCount. That is 0 when views is empty, so the
        // modulo is never reached with a zero size.
        View view = views.get(position % views.size());
        // In a looping pager the same view can be asked for at a new position before it is removed
        // from the old one, so it is detached first; addView throws if the child already has a
        // parent.
        ViewParent parent = view.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is removed; it stays in views so it can be shown again.
        container.removeView((View) object);
    }

    /** Pages are built again after notifyDataSetChanged. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
