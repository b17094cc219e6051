/*
 * Shows the courses of one category as a vertical list and reports taps to a listener. newInstance
 * stores the category id in the fragment arguments. onCreateView reads it back, builds a
 * CourseAdapter and attaches it with a LinearLayoutManager. The adapter loads the course list from
 * CourseDao once, in its constructor. Each bound row shows difficulty, name and a Glide-loaded
 * preview. A tap passes that row's Course to the listener set through setCourseClickListener, if
 * one is set.
 */
package com.obmevia.virgo.ui.view.video.base.kol;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.model.db.training.CourseDao;
import com.obmevia.virgo.ui.view.training.DifficultyTextView;

import java.util.List;

import com.bumptech.glide.Glide;

public class CourseListFragment extends Fragment{

    public interface CourseClickListener{
        void onCourseClick(Course course);
    }
    /**
     * May stay null, in which case taps are ignored; it is read at click time, so it can be set
     * before or after the view exists.
     */
    private CourseClickListener clickListener;

    /**
     * Key shared by newInstance, which writes the category id, and onCreateView, which reads it.
     */
    static private String categoryIdKey = "category_id";
    private int categoryId;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CourseAdapter adapter;

    public void setCourseClickListener(CourseClickListener clickListener){
        this.clickListener = clickListener;
    }

    /**
     * The id goes into the arguments Bundle rather than a field because the framework keeps
     * fragment arguments when it recreates the fragment.
     */
    public static CourseListFragment newInstance(int categoryId){
        CourseListFragment courseListFragment = new CourseListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(categoryIdKey, categoryId);
        courseListFragment.setArguments(bundle);

        return courseListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.course_list_fragment_layout, container, false);
        recyclerView = (RecyclerView)view.findViewById(R.id.course_list);

        Bundle bundle = this.getArguments();
        // With no arguments, for example when the plain constructor is used, no adapter or layout
        // manager is attached and the list shows nothing.
        if(bundle != null){
            categoryId = bundle.getInt(categoryIdKey);
            adapter = new CourseAdapter(categoryId);
            layoutManager = new LinearLayoutManager(getActivity());

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    class CourseAdapter extends  RecyclerView.Adapter{
        class CourseViewHolder extends RecyclerView.ViewHolder{
            public View rootView;
            public DifficultyTextView difficultyView;
            public ImageView previewImage;
            public TextView nameView;

            public CourseViewHolder(View itemView) {
                super(itemView);
                this.rootView = itemView;
                this.difficultyView = (DifficultyTextView)itemView.findViewById(R.id.difficulty);
                this.previewImage = (ImageView)itemView.findViewById(R.id.img_step);
                this.nameView = (TextView)itemView.findViewById(R.id.step_name);
            }
        }

        /**
         * Field initializers run before the constructor body, so this context is already set when
         * the constructor creates CourseDao; the adapter is only built inside onCreateView.
         */
        private Context context = getContext();

        public List<Course> courses;

        /**
         * The list is loaded once here. Resuming the fragment does not reload it; only a new
         * onCreateView builds a new adapter.
         */
        public CourseAdapter(int categoryId){
            CourseDao courseDao = new CourseDao(context);

            courses = courseDao.getCourseList(categoryId);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindCourse((CourseViewHolder)holder, position);
        }

        @Override
        public int getItemCount() {
            // A null list from the DAO counts as zero rows instead of failing.
            return courses != null ? courses.size() : 0;
        }

        public CourseViewHolder inflateViewHolder(ViewGroup parent, int viewType){
            // Inflated with a null parent, so the item root's layout_ attributes are not applied
            // from a parent.
            View view = LayoutInflater.from(context).inflate(R.layout.live_course_list_item_view, null);
            return new CourseViewHolder(view);
        }

        public void bindCourse(CourseViewHolder courseViewHolder, int position){
            // The course is captured as final so the click listener reports this row's course. The
            // listener is replaced on every bind, so a recycled row reports the course it
            // currently shows.
            final Course course = courses.get(position);

            courseViewHolder.difficultyView.setDifficulty(course.getDifficulty());
            courseViewHolder.nameView.setText(course.getName());
            Glide.with(context).load(course.getPreview_url()).into(courseViewHolder.previewImage);

            courseViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked on each tap, so a listener set or cleared later takes effect at
                    // once.
                    if(clickListener != null){
                        clickListener.onCourseClick(course);
                    }
                }
            });
        }

    }
}
