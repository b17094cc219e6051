/*
 * Declares loading courses by category id and by a single course id.
 */
package app.ui.adapter;

public interface CourseQuery {

    void loadCoursesByCategory(int categoryId);

    void loadCourseById(int courseId);
}
