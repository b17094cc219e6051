/*
 * Lists the training courses stored for the resistance band type and highlights one of them as the
 * selected course. The constructor reads the courses from CourseDao. When any exist, it moves the
 * selection to the course whose id matches the band default in UserInfoCache. selectedIndex is the
 * shared state: setSelectedIndex and selectUserCourse change it and refresh both the old and the
 * new row, and bindActionHolder compares each position against it to pick the highlight colour.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.model.db.training.CourseDao;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;

import java.util.List;

public class BandActionAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Position of the highlighted row; it stays 0 when there are no courses or no course matches
     * the cached default.
     */
    private int selectedIndex = 0;
    private List<Course> courses;

    public BandActionAdapter(Context context) {
        this.context = context;
        CourseDao dao = new CourseDao(context);
        courses = dao.getCourseList(DeviceType.RESISTANT_BAND.ordinal());
        if (courses == null || courses.isEmpty()) return;
        selectUserCourse();
    }

    public void setSelectedIndex(int position) {
        int preIdx = selectedIndex;
        selectedIndex = position;
        // Both the newly chosen row and the previous one are refreshed, so one gains the highlight
        // and the other loses it; when they are equal, the same row is rebound twice.
        notifyItemChanged(selectedIndex);
        notifyItemChanged(preIdx);
    }

    /**
     * Expects courses to be non-null. If no course id matches the cached default, the loop leaves
     * selectedIndex at its previous value. For example, with course ids 4, 7 and 9 and a default
     * of 9, the selection moves to index 2.
     */
    public void selectUserCourse() {
        int preIdx = selectedIndex;
        int bandCourseId = UserInfoCache.getInstance().getBandDefaultCourseId();
        for (int i = 0; i < courses.size(); i++) {
            if (courses.get(i).getId() == bandCourseId) {
                selectedIndex = i;
                break;
            }
        }
        notifyItemChanged(selectedIndex);
        notifyItemChanged(preIdx);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createActionHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindActionHolder((BandActionHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return courses == null ? 0 : courses.size();
    }

    public BandActionHolder createActionHolder(ViewGroup parent, int viewType) {
        return new BandActionHolder(LayoutInflater.from(context).inflate(R.layout.band_action_item_view, parent, false));
    }


    public void bindActionHolder(BandActionHolder holder, int position) {
        Course course = getCourse(position);
        holder.nameText.setText(course.getName());
        if (selectedIndex == position) {
            holder.nameText.setBackgroundColor(context.getResources().getColor(R.color.default_hint_color));
        } else {
            holder.nameText.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public class BandActionHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        public BandActionHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.action_name);
        }
    }

    public Course getCourse(int index) {
        // Returns null for any index outside 0 to count minus one, which includes every index when
        // the list is empty.
        if (index >= 0 && index <= (getItemCount() - 1)) {
            return courses.get(index);
        }

        return null;
    }
}
