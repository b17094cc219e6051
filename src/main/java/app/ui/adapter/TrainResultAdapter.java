/*
 * Presents one plan's training results in an expandable list, with one group per plan step that
 * has a course and child rows for steps that recorded more than one result. bindPlan fills four
 * maps keyed by step index, holding current scores and targets for groups and for children. View
 * methods turn list positions into step keys through stepAt. resetScores, advanceScores and
 * isTrainingComplete change or check the same ScoreItem objects the views read, so repeated
 * advance calls move displayed scores toward their targets. Until bindPlan runs, the group count
 * is zero.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.common.util.TrainingHelper;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.model.db.training.PlanStep;
import com.obmevia.virgo.net.training.PlanStepWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * This adapter used to show training results of a plan.
 */
public class TrainResultAdapter extends BaseExpandableListAdapter {
    /**
     * Child entries exist only for steps with more than one recorded result. childTargets gets the
     * same keys and list sizes as childScores, which advanceScores and isTrainingComplete rely on
     * when indexing it.
     */
    private Map<Integer, List<PlanStepWrapper.ScoreItem>> childScores = new HashMap<>();
    /**
     * A TreeMap keeps step keys in ascending order, which stepAt uses to turn group positions into
     * step indexes.
     */
    private Map<Integer, PlanStepWrapper.ScoreItem> groupScores = new TreeMap<>();
    private Map<Integer, List<Integer>> childTargets = new HashMap<>();
    /**
     * Holds each step's plan score, which caps the group score. bindPlan writes it for exactly the
     * keys of groupScores.
     */
    private Map<Integer, Integer> groupTargets = new HashMap<>();

    private Context context;
    private PlanStepWrapper plan;
    private int planIndex;

    public TrainResultAdapter(Context context) {
        this.context = context;
    }

    /**
     * Walks every plan step and skips steps whose course is null, so group keys can have gaps.
     * Each child target is the score recorded for that child, and each group target is the plan
     * step's score. The maps are written, not cleared, so a second call replaces the entries for
     * each step index it visits.
     */
    public void bindPlan(PlanStepWrapper planStepWrapper, int planIndex) {
        this.planIndex = planIndex;
        plan = planStepWrapper;
        for (int i = 0; i < plan.totalStep(); i++) {
            Course course = plan.getCourse(i);
            if (course != null) {
                String courseName = TrainingHelper.getCourseName(context, course);
                List<PlanStepWrapper.ScoreItem> scores = plan.getStepResult(planIndex, i);
                // One result or none produces no children, so such groups cannot expand.
                if (scores.size() > 1) {
                    plan.getPlanStep(planIndex, i);

                    List<Integer> targets = new ArrayList<>();
                    List<PlanStepWrapper.ScoreItem> childScoreItems = new ArrayList<>();
                    for (int j = 0; j < scores.size(); j++) {
                        childScoreItems.add(j, new PlanStepWrapper.ScoreItem(planIndex, i, j, scores.get(j).score, 0, 0));
                        targets.add(j, Integer.valueOf(scores.get(j).score));
                    }
                    childScores.put(i, childScoreItems);
                    childTargets.put(i, targets);
                }

                int targetScore = plan.getPlanStep(planIndex, i).getScore();
                groupTargets.put(i, targetScore);
                groupScores.put(i, new PlanStepWrapper.ScoreItem(planIndex, i, 0, targetScore, 0, 0));
            }
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildScoreItem(groupPosition, childPosition);
    }

    public PlanStepWrapper.ScoreItem getChildScoreItem(int groupPosition, int childPosition) {
        int step = stepAt(groupPosition);
        // Returns null for a step without children. A childPosition past the list end throws
        // IndexOutOfBoundsException.
        return childScores.get(step) == null ? null : childScores.get(step).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<PlanStepWrapper.ScoreItem> list = childScores.get(stepAt(groupPosition));
        return list == null ? 0 : (list.isEmpty() ? 0 : list.size());
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupScoreItem(groupPosition);
    }

    public PlanStepWrapper.ScoreItem getGroupScoreItem(int groupPosition) {
        return groupScores.get(stepAt(groupPosition));
    }

    private int stepAt(int groupPosition) {
        // Builds a list of the sorted keys on every call. For example, courses at steps 0 and 2
        // but not at step 1 give keys [0, 2], so group position 1 maps to step 2.
        return new ArrayList<>(groupScores.keySet()).get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupScores.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    /**
     * This method is called when building view for child item
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View contentView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.train_result_listview_child_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.indexView = (TextView) contentView.findViewById(R.id.index);
            viewHolder.nameView = (TextView) contentView.findViewById(R.id.train_item_name);
            viewHolder.targetView = (TextView) contentView.findViewById(R.id.target);
            viewHolder.scoreView = (TextView) contentView.findViewById(R.id.score);
            viewHolder.progressBar = (ProgressBar) contentView.findViewById(R.id.progress_bar);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }

        PlanStep planStep = plan.getPlanStep(planIndex, stepAt(groupPosition));
        // Non-null here, because children are only requested for steps that have a child list.
        PlanStepWrapper.ScoreItem scoreItem = getChildScoreItem(groupPosition, childPosition);
        // The item's step is the step key for groupPosition as built in bindPlan.
        Course course = plan.getCourse(scoreItem.getStep());
        // Letters the children: 96 + 1 + position gives 97 ('a') for the first child and 98 ('b')
        // for the second, so labels read a., b., c.
        String index = (char) (childPosition + 1 + 96) + ".";

        viewHolder.indexView.setText(index);
        viewHolder.nameView.setText(course.getName());
        viewHolder.targetView.setText(String.valueOf(planStep.getActions()));
        viewHolder.scoreView.setText(String.valueOf(scoreItem.score));
        // Child progress is the integer percent of the per-group action count; for example, a
        // score of 7 against 10 actions gives 70.
        viewHolder.progressBar.setProgress(scoreItem.score * 100 / planStep.getActions());

        return contentView;
    }

    /**
     * This method is called when building view for group item.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View contentView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.train_result_listview_group_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.indexView = (TextView) contentView.findViewById(R.id.index);
            viewHolder.nameView = (TextView) contentView.findViewById(R.id.train_item_name);
            viewHolder.targetView = (TextView) contentView.findViewById(R.id.target);
            viewHolder.scoreView = (TextView) contentView.findViewById(R.id.score);
            viewHolder.progressBar = (ProgressBar) contentView.findViewById(R.id.progress_bar);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }

        viewHolder.indexView.setText(String.valueOf(groupPosition + 1));

        PlanStepWrapper.ScoreItem scoreItem = getGroupScoreItem(groupPosition);
        List<PlanStepWrapper.ScoreItem> childList = childScores.get(stepAt(groupPosition));
        Course course = plan.getCourse(scoreItem.getStep());
        // Steps with several results show the helper's course name with a count, so three children
        // give a name followed by x3. Other steps show the course's own name.
        if (childList != null && childList.size() > 1) {
            String courseName = TrainingHelper.getCourseName(context, course);

            viewHolder.nameView.setText(String.format("%s x%d", courseName, childList.size()));
        } else {
            viewHolder.nameView.setText(course.getName());
        }

        int score = scoreItem.score;
        PlanStep planStep = plan.getPlanStep(planIndex, stepAt(groupPosition));
        int actions = planStep.getActions();
        // The shown target is actions times groups. For example, 10 actions in 3 groups gives 30,
        // and a score of 15 then fills the bar to 50.
        int target = actions * planStep.getGroups();

        viewHolder.targetView.setText(String.valueOf(target));
        viewHolder.scoreView.setText(String.valueOf(score));
        viewHolder.progressBar.setProgress(score * 100 / target);

        return contentView;
    }

    /**
     * Reset the score
     */
    public void resetScores() {
        // Zeroes scores only and leaves targets alone. No notifyDataSetChanged is issued, so
        // visible rows keep their old values until the list refreshes.
        Iterator iter = childScores.values().iterator();
        while (iter.hasNext()) {
            List<PlanStepWrapper.ScoreItem> scoreList = (List<PlanStepWrapper.ScoreItem>) iter.next();
            if (scoreList == null)
                continue;
            Iterator iter2 = scoreList.iterator();
            while (iter2.hasNext()) {
                PlanStepWrapper.ScoreItem item = (PlanStepWrapper.ScoreItem) iter2.next();
                item.score = 0;
            }
        }

        iter = groupScores.values().iterator();
        while (iter.hasNext()) {
            PlanStepWrapper.ScoreItem item = (PlanStepWrapper.ScoreItem) iter.next();
            item.score = 0;
        }
    }

    /**
     * Advance the score automatically.
     */
    public void advanceScores() {
        Iterator<Map.Entry<Integer, List<PlanStepWrapper.ScoreItem>>> iterator = childScores.entrySet().iterator();
        Map.Entry<Integer, List<PlanStepWrapper.ScoreItem>> entry;
        int step;
        while (iterator.hasNext()) {
            entry = iterator.next();
            step = entry.getKey();
            List<PlanStepWrapper.ScoreItem> scores = entry.getValue();
            for (int i = 0; i < scores.size(); i++) {
                PlanStepWrapper.ScoreItem item = scores.get(i);
                // Each child moves up by one per call but never past its own target; a score of 5
                // with target 5 stays 5.
                int value = item.score + 1;
                if (value <= childTargets.get(step).get(i)) {
                    item.score = value;
                }
            }
        }

        Iterator<Map.Entry<Integer, PlanStepWrapper.ScoreItem>> iterator1 = groupScores.entrySet().iterator();
        Map.Entry<Integer, PlanStepWrapper.ScoreItem> entry1;
        while (iterator1.hasNext()) {
            entry1 = iterator1.next();
            step = entry1.getKey();
            PlanStepWrapper.ScoreItem item = entry1.getValue();
            List<PlanStepWrapper.ScoreItem> childList = childScores.get(step);
            // A group advances by its child count, or by 1 without children, and is clamped to its
            // target. With 3 children, score 4 and target 6, the new score is 6 instead of 7.
            int delta = childList == null || childList.isEmpty() ? 1 : childList.size();
            int score = item.score + (delta);
            int target = groupTargets.get(step);
            if (score <= target) {
                item.score = score;
            } else {
                item.score = target;
            }
        }
    }

    /**
     * Returns whether every score has reached its target.
     */
    public boolean isTrainingComplete() {
        // Returns false at the first child or group score below its target. With no bound steps
        // both loops are skipped and the result is true.
        Iterator iterator = childScores.entrySet().iterator();
        Map.Entry<Integer, List<PlanStepWrapper.ScoreItem>> entry;
        int step;
        while (iterator.hasNext()) {
            entry = (Map.Entry<Integer, List<PlanStepWrapper.ScoreItem>>) iterator.next();
            step = entry.getKey();
            List<PlanStepWrapper.ScoreItem> itemList = entry.getValue();
            for (int i = 0; i < itemList.size(); i++) {
                PlanStepWrapper.ScoreItem item = itemList.get(i);
                if (item.score < childTargets.get(step).get(i)) {
                    return false;
                }
            }

        }

        Iterator iterator1 = groupScores.entrySet().iterator();
        Map.Entry<Integer, PlanStepWrapper.ScoreItem> entry1;
        while (iterator1.hasNext()) {
            entry1 = (Map.Entry<Integer, PlanStepWrapper.ScoreItem>) iterator1.next();
            step = entry1.getKey();
            PlanStepWrapper.ScoreItem item = entry1.getValue();
            if (item.score < groupTargets.get(step)) {
                return false;
            }
        }

        // Logged at error level every time the check passes.
        Log.e("TrainResultListAdapter", "--------end----loop:" + planIndex);
        return true;
    }

    /**
     * Shared by group and child rows, so both layouts must provide all five view ids. It is stored
     * in the row's tag to cache the lookups.
     */
    public static class ViewHolder {
        private TextView indexView;
        private TextView nameView;
        private TextView targetView;
        private TextView scoreView;
        private ProgressBar progressBar;
    }
}
