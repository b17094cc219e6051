/*
 * Shows medal series, one per row, by handing each series' title and medal list to a MedalTypeView
 * that serves as the row itself. setSeries replaces the list but ignores null or empty input, and
 * getSeries returns null for any position outside the list.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.medal.MedalSeries;
import com.obmevia.virgo.ui.widget.medal.MedalTypeView;

import java.util.ArrayList;
import java.util.List;

public class MedalSeriesAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<MedalSeries> series = new ArrayList<>();

    public MedalSeriesAdapter(Context context) {
        this.context = context;
    }

    public MedalSeries getSeries(int position) {
        // The valid range is 0 to size - 1; with 3 series, position 3 gives null.
        return position >= 0 && position <= series.size() -1 ? series.get(position) : null;
    }

    public void setSeries(List<MedalSeries> series) {
        // A null or empty list leaves the current series in place. No notify call is made, so the
        // caller has to refresh.
        if (series != null && !series.isEmpty()) {
            this.series.clear();
            this.series.addAll(series);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MedalViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context rather than the stored one.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.medal_list_item_layout, parent, false);
        return new MedalViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MedalViewHolder) holder, position);
    }

    public void bindHolder(MedalViewHolder holder, int position) {
        MedalSeries s = getSeries(position);
        holder.medalView.addMedal(s.getTitleName(), s.getMedalShowBeanList());
    }



    @Override
    public int getItemCount() {
        return series.size();
    }


    class MedalViewHolder extends BaseViewHolder {
        public MedalTypeView medalView;

        public MedalViewHolder(View itemView) {
            super(itemView);
            // The layout's root view must be a MedalTypeView, since itemView is cast to it
            // directly.
            medalView = (MedalTypeView) itemView;
        }
    }
}
