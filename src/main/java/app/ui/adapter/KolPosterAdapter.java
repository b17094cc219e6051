/*
 * Builds a looping pager of kol posters, each with a banner image, a name and a user count, that
 * opens the kol detail screen when tapped. Rankings are added one at a time with addRanking. Once
 * there are three or more, getCount reports a huge page count, and instantiateItem maps any page
 * position back onto the list by modulo. One inflated view is kept per ranking in viewsByRanking
 * and rebound when reused, and clear empties both collections.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.kol.KolRanking;
import com.obmevia.virgo.ui.activity.kol.KolDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.bumptech.glide.Glide;

public class KolPosterAdapter extends BasePagerAdapter{

    private final String TAG = BasePagerAdapter.class.getSimpleName();

    private Context context;
    private List<KolRanking> rankings = new ArrayList<>();
    /**
     * Keyed by the ranking object, so lookups depend on KolRanking's equals and hashCode; the same
     * view is reused whenever its ranking comes up again at another page position.
     */
    private Map<KolRanking, View> viewsByRanking = new HashMap<>();

    public KolPosterAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // With fewer than three rankings, paging stops at the real end. From three on,
        // Integer.MAX_VALUE pages let the user keep swiping without reaching an end.
        return rankings.size() < 3 ? rankings.size() : Integer.MAX_VALUE;
    }

    @Override
    public int getRealCount() {
        return rankings.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        if (!rankings.isEmpty()) {
            // Folds the page position onto the list; with 4 rankings, position 10 gives index 2.
            int index = position % rankings.size(); //防止 IndexOutOfBoundsException
            if (index < 0){
                index = rankings.size() + position;
            }
            KolRanking ranking = rankings.get(index);
            view = viewsByRanking.get(ranking);
            if (view == null) {
                view = View.inflate(context, R.layout.kol_poster_layout, null);
            }

            bindView(view, ranking);

            // A cached view may still be attached from an earlier position, and a view can have
            // only one parent, so it is detached before addView.
            ViewParent vp = view.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(view);
            }
            container.addView(view);
            viewsByRanking.put(ranking, view);
        }
        // Returns null when there are no rankings.
        return view;
    }

    private void bindView(View view, final KolRanking ranking) {
        if (view == null || ranking == null) {
            return;
        }
        ImageView bannerView = (ImageView) view.findViewById(R.id.kol_banner);
        TextView nameView = (TextView) view.findViewById(R.id.kol_name);
        TextView userNumView = (TextView) view.findViewById(R.id.user_num);
        Glide.with(context).load(ranking.getBanner()).into(bannerView);

        nameView.setText(ranking.getName());
        userNumView.setText(ranking.getUserNum() + "");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, KolDetailActivity.class);
                intent.putExtra("kol_id_key", ranking.getKolId());
                intent.putExtra("kol_rank_key", ranking.getRanking());
                intent.putExtra("kol_score_key", ranking.getScore());
                // This flag lets startActivity work when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    public void addRanking(KolRanking ranking) {
        if (ranking != null) {
            rankings.add(ranking);
        }
    }

    public void clear() {
        rankings.clear();
        viewsByRanking.clear();
    }
}
