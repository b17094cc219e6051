/*
 * Holds one process-wide playback state for a course video list, shared by a VideoPreViewActivity
 * and a CourseVideoDetailFragment. bindActivity must run first, because it loads the list, start
 * index, title and owner id from the activity's intent. The other calls then read that state.
 * release drops both UI references but keeps the data.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.ui.activity.quickstart.VideoPreViewActivity;
import com.obmevia.virgo.ui.fragment.CourseVideoDetailFragment;

import java.util.List;

public class CourseVideoPlayerState {
    private static CourseVideoPlayerState instance = new CourseVideoPlayerState();

    private List<Course> courses;
    private int ownerId = 0;
    private VideoPreViewActivity activity;
    private CourseVideoDetailFragment fragment;
    private String title;

    private int currentIndex = 0;

    private CourseVideoPlayerState() {
    }

    public static CourseVideoPlayerState getInstance() {
        return instance;
    }

    public void bindFragment( CourseVideoDetailFragment fragment) {
        this.fragment = fragment;
    }

    public void bindActivity( VideoPreViewActivity activity) {
        this.activity = activity;

        // Missing extras give index 0 and owner 0, while courses and title become null.
        currentIndex = this.activity.getIntent().getIntExtra("courseinitposition", 0);
        courses = this.activity.getIntent().getParcelableArrayListExtra("courselist");
        title = this.activity.getIntent().getStringExtra("coursetitle");
        ownerId = this.activity.getIntent().getIntExtra("owner_id", 0);
    }


    public void showCurrentVideo() {
        if (this.activity != null) {
            this.activity.showCourses(courses, ownerId);
            this.activity.setCurrentPage(currentIndex);
            this.activity.titleView.setText(title);
        }
    }

    /**
     * A position of -1 keeps the current index, so the fragment can be redrawn without moving.
     */
    public void refreshFragment( int position) {
        if (fragment != null) {
            if (position != -1) {
                currentIndex = position;
            }
            fragment.showCourse(courses, currentIndex);
        }

    }

    /**
     * 1 moves forward and 0 moves back. Only the activity page changes here, and currentIndex is
     * set only by refreshFragment or bindActivity. Returns false at either end, for example at
     * index 0 with direction 0.
     */
    public boolean skipVideo( int direction) {
        if (activity != null) {
            if (direction == 1 && currentIndex + 1 < courses.size()) {
                activity.setCurrentPage(currentIndex + 1);
                return true;
            } else if (direction == 0 && currentIndex - 1 >= 0) {
                activity.setCurrentPage(currentIndex - 1);
                return true;
            }
        }
        return false;
    }

    public void release() {
        this.activity = null;
        this.fragment = null;
    }
}
