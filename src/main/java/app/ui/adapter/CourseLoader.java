/*
 * Contract for loading courses from a string of ids, implemented by CoursePresenter.
 */
package app.ui.adapter;

public interface CourseLoader {

    void loadCoursesByIds(String ids);
}
