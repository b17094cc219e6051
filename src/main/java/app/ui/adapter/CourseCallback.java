/*
 * Listener for showing or hiding band selection and for reporting which course was chosen.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.db.training.Course;

public interface CourseCallback {
	void onShowBandSelect();

	void onHideBandSelect();

	void onCourseSelected(Course course);
}
