/*
 * Supplies pager pages that each inflate the same plan entry layout, one fresh view per position,
 * and removes them again when the pager destroys them. The page count follows the plans list, or
 * is three when that list is null.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.training.Plan;

import java.util.List;

public class PlanPagerAdapter extends PagerAdapter {


    private Context context;

    private List<Plan> plans;

    @Override
    public int getCount() {
        // With no plans list the pager still shows three pages.
        return this.plans != null? this.plans.size() : 3;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Falls back to the container's context when no context has been stored.
        LayoutInflater inflater = LayoutInflater.from(this.context != null ? this.context : container.getContext());
        View v = inflater.inflate(R.layout.plan_entry_item_view, null);
        // Uses the page position as the view id, so each page can be told apart by id.
        v.setId(position);
        // Inserts each new page at index 0 of the container; the pager tells pages apart with
        // isViewFromObject, not by child order.
        container.addView(v, 0);
        return v;
    }
}
