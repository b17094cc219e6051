/*
 * Shows a list of exercise rankings, one row per entry with a nickname and a number. RecyclerView
 * calls onCreateViewHolder and onBindViewHolder, which forward to createHolder and bindHolder, and
 * the holder looks up its two text views once so that binding only sets text.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.live.ExerciseRanking;

import java.util.List;

public class ExerciseRankingAdapter extends RecyclerView.Adapter {

    private List<ExerciseRanking> exercises;

    private Context context;

    public ExerciseRankingAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ExerciseViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ExerciseViewHolder(LayoutInflater.from(context).inflate(R.layout.live_event_student_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ExerciseViewHolder) holder, position);
    }

    public void bindHolder(ExerciseViewHolder holder, int position) {
        ExerciseRanking ranking = exercises.get(position);
        holder.nameView.setText(ranking.getNickName());
        // The number is joined with an empty string so setText receives a CharSequence; an int
        // passed alone would be taken by TextView as a string resource id.
        holder.countView.setText(ranking.getNumber() + "");
    }

    @Override
    public int getItemCount() {
        // While exercises is null the count is 0, so bindHolder, which reads the list without a
        // check, is not reached.
        return exercises != null ? exercises.size() : 0;
    }

    class ExerciseViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView countView;
        public ExerciseViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            countView = (TextView) itemView.findViewById(R.id.count);
        }
    }
}
