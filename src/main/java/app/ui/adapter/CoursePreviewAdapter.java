/*
 * Lists course preview images in a RecyclerView. setCourses stores the list and a mode, then
 * refreshes. Each bind asks FilePaths.getIndexedPreviewUrl for that course's image under the
 * stored mode and loads it with Glide.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.training.Course;

import java.util.List;
import com.bumptech.glide.Glide;

public class CoursePreviewAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Course> courses;
    private int mode;

    public CoursePreviewAdapter(Context context) {
        this.context = context;
    }

    /**
     * mode is passed to FilePaths.getIndexedPreviewUrl for every row. A null or empty list
     * clears the rows already shown.
     */
    public void setCourses(List<Course> courses, int mode) {
        this.courses = courses;
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPreviewViewHolder(parent, viewType);
    }

    public PreviewViewHolder createPreviewViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the adapter's own context rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_course_single_preview, parent, false);
        return new PreviewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPreview((PreviewViewHolder)holder, position);
    }

    public void bindPreview(PreviewViewHolder holder, int position) {
        Course course = courses.get(position);
        // A null entry or an empty URL loads nothing and leaves the image view as it was.
        if(null != course) {
            String img = FilePaths.getIndexedPreviewUrl(course, mode);
            if(!TextUtils.isEmpty(img)) {
                // dontAnimate shows the image without Glide's default fade.
                Glide.with(context).load(img).dontAnimate().into(holder.imageView);
            }
        }
    }

    @Override
    public int getItemCount() {
        // With no list the count is zero, so bindPreview is never reached while courses is null.
        return courses != null ? courses.size() : 0;
    }

    class PreviewViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public PreviewViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.preview_img);
        }
    }
}
