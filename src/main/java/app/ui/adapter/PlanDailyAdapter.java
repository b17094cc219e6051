/*
 * Lists the steps of one plan day in a ListView. Each step is rendered by a PlanDailyStepItemView,
 * which receives the step together with the day index. setSteps must be called to supply data;
 * until then the count is zero.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.model.db.training.CourseDao;
import com.obmevia.virgo.model.db.training.PlanStep;
import com.obmevia.virgo.ui.widget.PlanDailyStepItemView;

import java.util.ArrayList;
import java.util.List;

public class PlanDailyAdapter extends BaseAdapter {
        private Context context;

        public void setSteps(List<PlanStep> steps, int dayIndex) {
            this.steps = steps;
            this.dayIndex = dayIndex;
            notifyDataSetChanged();
        }

        List<PlanStep> steps;
        int dayIndex;

        public PlanDailyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return steps != null ? steps.size() : 0;
        }

        @Override
        public Object getItem(int index) {
            return getStepAt(index);
        }

        public PlanStep getStepAt(int index) {
            return steps != null ? steps.get(index) : null;
        }

        public List<Course> getCourses() {
            // Resolves each step to its Course through CourseDao in step order, so the result has
            // one entry per step and is empty when no steps are set. Whatever getCourse returns,
            // null included, is added as is.
            List<Course> courses = new ArrayList<>();
            CourseDao dao = new CourseDao(context);
            if (steps != null) {
                for (PlanStep step : steps) {
                    courses.add(dao.getCourse(step.getCourse_id()));
                }
            }

            return courses;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are created in code rather than inflated, and they are reused when the list
            // recycles them. setData is called on every bind, so a reused row always shows the
            // current step and day.
            if (convertView == null) {
                convertView = new PlanDailyStepItemView(context);
                convertView.setTag(new PlanDailyTagHolder());
            }

            PlanDailyTagHolder holder = (PlanDailyTagHolder) convertView.getTag();
            PlanStep step = getStepAt(position);
            ((PlanDailyStepItemView) convertView).setData(step, dayIndex);
            return convertView;
        }

        static class PlanDailyTagHolder {

        }
    }
