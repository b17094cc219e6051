/*
 * Turns a PlanStepWrapper into one result row per course, showing the course name, the target
 * action count, the achieved score and a percentage bar. load must run before the list is shown,
 * because it fills items, which getItemCount, getItem and bindHolder read. Row views are inflated
 * in createHolder and filled by bindHolder from the prepared ScoreItem list.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.model.db.training.PlanStep;
import com.obmevia.virgo.net.training.PlanStepWrapper;

import java.util.ArrayList;
import java.util.List;

public class AssessmentItemAdapter extends RecyclerView.Adapter {


    private LayoutInflater inflater;

    private Context context;

    private PlanStepWrapper wrapper;

    /**
     * Holds each added score in the same order as items; nothing else in this adapter reads it.
     */
    List<Integer> scores = new ArrayList<Integer>();

    List<PlanStepWrapper.ScoreItem> items = new ArrayList<>();

    class ItemHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        TextView targetView;

        TextView scoreView;

        ProgressBar progressBar;

        public ItemHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.item_name);
            targetView = (TextView) view.findViewById(R.id.target);
            scoreView = (TextView) view.findViewById(R.id.score);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public AssessmentItemAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Appends to the existing lists and does not call notifyDataSetChanged, so calling it twice
     * duplicates rows, and a list already on screen needs a manual refresh.
     */
    public void load(PlanStepWrapper wrapper) {
        this.wrapper = wrapper;

        for (int i = 0; i < this.wrapper.totalStep(); i++) {
            Course course = this.wrapper.getCourse(i);
            // Steps without a course are skipped, so a row's position can be smaller than the step
            // index stored in its ScoreItem.
            if (course != null) {
                String name = course.getName();
                // Always reads step i of the first plan row (index 0), taking the score as the
                // result and the action count as the target.
                PlanStep planStep = this.wrapper.getPlanStep(0, i);
                int score = planStep.getScore();
                int target = planStep.getActions();
                scores.add(score);
                items.add(new PlanStepWrapper
                        .ScoreItem(0, i, 0, score, target, name, 0L, 0L));
            }
        }
    }

    public ItemHolder createHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.assessment_result_item_layout, parent, false);
        return new ItemHolder(view);
    }

    public void bindHolder(ItemHolder holder, int position) {
        PlanStepWrapper.ScoreItem item = getItem(position);
        holder.nameView.setText(item.name);
        holder.targetView.setText(String.valueOf(item.target));
        holder.scoreView.setText(String.valueOf(item.score));
        // A target of zero or less leaves the bar unchanged, avoiding a division by zero.
        if (item.target > 0) {
            // Integer percentage of the target, e.g. score 15 of target 20 gives 15 * 100 / 20 =
            // 75.
            holder.progressBar.setProgress(item.score * 100 / item.target);
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public PlanStepWrapper.ScoreItem getItem(int position) {
        return items == null? null : items.get(position);
    }

    @Override
    public int getItemCount() {
        // Reports zero rows both for a null list and for an empty one.
        return items != null && !items.isEmpty()? items.size() : 0;
    }
}
