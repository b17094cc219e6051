/*
 * Shows PK activities as pager pages and opens a detail screen when a page is tapped. Activities
 * are merged by id through addActivities or addActivity. With three or more, getCount reports
 * Integer.MAX_VALUE, so instantiateItem folds any pager position back onto the list. One inflated
 * view is kept per activity in viewsByActivity and moved between positions. Its tag carries the
 * activity id, which getItemPosition uses to rebind fresh data after notifyDataSetChanged.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.pk.PkActivityInfo;
import com.obmevia.virgo.ui.activity.gymroom.GymChallengeActivity;
import com.obmevia.virgo.ui.activity.pk.PKActDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.bumptech.glide.Glide;

public class ActivityPagerAdapter extends BasePagerAdapter {

    private final String tag = BasePagerAdapter.class.getSimpleName();

    private Context context;

    private BitmapCache bitmapCache;

    private List<PkActivityInfo> activities = new ArrayList<PkActivityInfo>();

    /**
     * Reuses one page view per activity, found through the key's equals and hashCode, so an
     * activity shown at several looped positions shares a single view.
     */
    private Map<PkActivityInfo, View> viewsByActivity = new HashMap<PkActivityInfo, View>();

    public ActivityPagerAdapter(Context context) {
        super(context);
        this.context = context;
        this.bitmapCache = BitmapCache.getInstance();
    }

    // With three or more activities the pager loops endlessly.
    @Override
    public int getCount() {
        return activities.size() < 3? activities.size() : Integer.MAX_VALUE;
    }

    @Override
    public int getActivityCount() {
        return activities.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = null;
        // With no activities nothing is inflated and null is returned as the page object.
        if (!activities.isEmpty()) {
            PkActivityInfo activity;
            // Maps a looped pager position to a list index, e.g. 3 activities and position 7 give
            // index 1.
            int newPosition = (position % activities.size());
            // Java's remainder keeps the sign of the dividend, so a negative position yields a
            // negative remainder and is shifted by the list size instead.
            if (newPosition < 0) {
                newPosition = activities.size() + position;
            }
            activity = activities.get(newPosition);

            v = viewsByActivity.get(activity);
            if (v == null) {
                v = View.inflate(context, R.layout.pk_act_layout, null);
            }
            bindActivity(v, activity);
            // The cached view may still sit in the container under another position, and a view
            // can have only one parent, so it is detached before being added again.
            ViewParent vp = v.getParent();
            if (vp != null){
                ViewGroup parent = (ViewGroup)vp;
                parent.removeView(v);
            }
            container.addView(v);
            // getItemPosition reads this id back, so the tag must stay the boxed int activity id.
            v.setTag(activity.getActivity_id());
            viewsByActivity.put(activity, v);

        }
        return v;
    }

    @Override
    public int getItemPosition(Object object) {
        View view = (View) object;
        // Looks up the current list entry with the id stored on the view, so data replaced by
        // addActivity is redrawn on the existing view. If no entry matches, activity stays null
        // and bindActivity leaves the view untouched.
        int activityId = (int) view.getTag();
        PkActivityInfo activity = null;
        for (PkActivityInfo each : activities) {
            if (each.getActivity_id() == activityId) {
                activity = each;
                break;
            }
        }
        bindActivity(view, activity);
        return super.getItemPosition(view);
    }

    private void bindActivity(View item, final PkActivityInfo activity) {
        if (item != null && activity != null) {
            ImageView bgImage = (ImageView) item.findViewById(R.id.bg_img);
            TextView title = (TextView) item.findViewById(R.id.activity_title);
            TextView playerCount = (TextView) item.findViewById(R.id.player_count);
            View joinedView = item.findViewById(R.id.joined_view);
            TextView attendButton = (TextView) item.findViewById(R.id.attend_btn);
            // A joined value of 1 shows the joined badge and hides the attend button; any other
            // value does the reverse.
            joinedView.setVisibility(activity.getJoined() == 1?View.VISIBLE:View.GONE);
            attendButton.setVisibility(activity.getJoined() == 1?View.GONE:View.VISIBLE);
            // Loads the background with the application context, so the request is not tied to the
            // lifecycle of the adapter's context.
            Glide.with(VirgoApp.getInstance().getApplicationContext()).load(activity.getBg_url()).into(bgImage);
            title.setText(activity.getName());
            playerCount.setText(activity.getUser_nums()  + "");

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Class currentClass = PKActDetailActivity.class;
                    // Activity id 999 is routed to GymChallengeActivity; every other id opens
                    // PKActDetailActivity.
                    if (activity.getActivity_id() == 999) {
                        currentClass = GymChallengeActivity.class;
                    }
                    Intent intent = new Intent(context, currentClass);
                    Bundle bundle = new Bundle();
                    // The whole activity object travels to the next screen as a Parcelable under
                    // the key "pk_act".
                    bundle.putParcelable("pk_act", activity);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

        }
    }

    public void addActivities(List<PkActivityInfo> activities) {

        if (activities != null) {
            for (PkActivityInfo each : activities) {
                addActivity(each);
            }
            // Adds or replaces every entry first and then refreshes once; addActivity itself does
            // not notify.
            notifyDataSetChanged();
        }
    }

    // Replaces an activity with the same id in place, otherwise appends it.
    public void addActivity(PkActivityInfo activity) {
        if (activity != null) {
            for (int i = 0; i < this.activities.size(); i++) {
                if (activities.get(i).getActivity_id() == activity.getActivity_id()) {
                    activities.remove(i);
                    activities.add(i, activity);
                    return;
                }
            }
            this.activities.add(activity);
        }
    }

    public PkActivityInfo getActivity(int position) {
        // Takes a real list index, not a looped pager position; indexes at or past the end give
        // null.
        return position < activities.size()?activities.get(position) : null;
    }
}
