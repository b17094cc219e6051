/*
 * Shows medal series as rows, one row per series. The adapter keeps its own list, and setSeries
 * copies into it. Each row's root view is a MedalTypeSelectView that receives the series title and
 * its medal list when the row is bound.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.medal.MedalSeries;
import com.obmevia.virgo.ui.widget.medal.MedalTypeSelectView;

import java.util.ArrayList;
import java.util.List;

public class MedalSeriesAdapter2 extends RecyclerView.Adapter {
    private Context context;

    /**
     * Created empty and never replaced, so getItemCount never sees null and getSeries only has to
     * check the bounds.
     */
    private List<MedalSeries> series = new ArrayList<>();

    public MedalSeriesAdapter2(final Context context) {
        this.context = context;
    }

    public MedalSeries getSeries(final int position) {
        return position < 0 || position > series.size() - 1 ? null : series.get(position);
    }

    public void setSeries(final List<MedalSeries> series) {
        // A null or empty input is ignored and the current series stay, so this method can never
        // clear the list.
        if (series == null || series.isEmpty()) {
            return;
        }
        // Clears and then copies, so later changes to the caller's list do not reach the adapter;
        // nothing here calls notify, so the caller has to refresh the view.
        this.series.clear();
        this.series.addAll(series);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSeriesHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSeriesHolder((SeriesViewHolder)holder, position);
    }

    public SeriesViewHolder createSeriesHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .medal_list_select_item_layout, parent, false);
        return new SeriesViewHolder(itemView);
    }

    public void bindSeriesHolder(SeriesViewHolder holder, int position) {
        MedalSeries series = getSeries(position);
        // Passes the title and medal list to the row view, which does its own rendering.
        holder.typeView.addMedal(series.getTitleName(), series.getMedalShowBeanList());
    }


    @Override
    public int getItemCount() {
        return series.size();
    }

    class SeriesViewHolder extends BaseViewHolder {
        public MedalTypeSelectView typeView;
        public SeriesViewHolder(final View v) {
            super(v);
            // The inflated layout's root must itself be a MedalTypeSelectView, because the whole
            // item view is cast to that type rather than searched for a child.
            typeView = (MedalTypeSelectView) v;
        }
    }
}
