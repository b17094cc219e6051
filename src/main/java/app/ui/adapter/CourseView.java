/*
 * View callback that receives the fetched Course list, on top of RequestView.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.db.training.Course;

import java.util.List;

public interface CourseView extends RequestView {
    void onGetCourses(List<Course> courseList);
}
