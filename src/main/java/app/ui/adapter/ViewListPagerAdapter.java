/*
 * Shows a fixed list of prebuilt views as pager pages, one per position. Each view is added to the
 * container when the pager asks for its page, serves as its own page key, and is removed again by
 * position when the page is destroyed.
 */
package app.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {

    private List<View> views;

    public ViewListPagerAdapter(List<View> views) {
        super();
        this.views = views;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return views != null?views.size(): 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can belong to only one parent, so the pager must have destroyed this page before
        // asking for it again.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view by position rather than through the passed object; both refer to the
        // same view.
        container.removeView(views.get(position));
    }
}
