/*
 * Supplies a view pager with one VideoPreViewFragment per course, each built from its course and
 * the single position given to setCourses.
 */
package app.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.ui.fragment.VideoPreViewFragment;

import java.util.List;

public class CoursePagerAdapter extends FragmentStatePagerAdapter {

    private List<Course> courses;
    private int position;

    public CoursePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Only stores the values and does not call notifyDataSetChanged, so the pager picks them up
     * only after the caller refreshes it.
     */
    public void setCourses(List<Course> courses, int position) {
        this.courses = courses;
        this.position = position;
    }

    @Override
    public Fragment getItem(int i) {
        // A missing list or an index past its end yields null.
        return courses != null && i < courses.size() ? VideoPreViewFragment.newInstance(courses.get(i), position) : null;
    }

    @Override
    public int getCount() {
        return courses == null? 0 : courses.size();
    }
}
