/*
 * Feeds a ListView with the courses of a plan, showing each course name and a preview image.
 * setData replaces the course list and the preview type together and triggers a redraw. getView
 * then builds the preview URL for each course using that type.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.training.Course;

import java.util.List;
import com.bumptech.glide.Glide;

public class PlanCourseAdapter extends BaseAdapter {
        private Context context;
        private List<Course> courses;
        /**
         * Passed with the course's preview URL to FilePaths.appendIndex, so every row of one data
         * set uses the same value.
         */
        private int previewType;

        public PlanCourseAdapter(Context context) {
            this.context = context;
        }

        public void setData(List<Course> courses, int previewType) {
            this.courses = courses;
            this.previewType = previewType;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return courses != null ? courses.size() : 0;
        }

        @Override
        public Object getItem(int index) {
            return getCourseAt(index);
        }

        public Course getCourseAt(int index) {
            // Returns null only when no list is set; an index outside the list still throws from
            // List.get.
            return courses != null ? courses.get(index) : null;
        }

        public List<Course> getCourses() {
            return courses;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PlanCourseHolder holder;
            // Rows are inflated once and keep their holder as the view tag, so recycled rows skip
            // the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.plan_course_list_view, null);
                holder = new PlanCourseHolder();
                holder.stepImage = (ImageView)convertView.findViewById(R.id.img_step);
                holder.stepName = (TextView)convertView.findViewById(R.id.step_name);
                convertView.setTag(holder);
            }

            holder = (PlanCourseHolder) convertView.getTag();
            Course course = getCourseAt(position);
            if (course != null) {
                holder.stepName.setText(course.getName());
                String url = FilePaths.appendIndex(course.getPreview_url(), previewType);
                // The placeholder shows until the preview image arrives.
                Glide.with(context)
                        .load(url)
                        .placeholder(R.drawable.default_video_preview)
                        .into(holder.stepImage);
            } else {
                // A null course gets the push-up name and no new image request, so the row keeps
                // whatever image its recycled view last had.
                holder.stepName.setText(R.string.push_up);
            }

            return convertView;
        }

        static class PlanCourseHolder {
            public ImageView stepImage;
            public TextView stepName;
        }
    }
