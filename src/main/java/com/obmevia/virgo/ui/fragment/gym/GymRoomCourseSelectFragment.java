/*
 * Shows a looping horizontal pager of course previews and reports the course under the pager to
 * the host through VideoCallbacks. The course list and position live in static fields that
 * newInstance, setCourses and page changes update, so a new instance or a rebuilt view opens on
 * the same list. Page changes and the end of a scroll both report courses.get(currentPosition),
 * and the start of a drag reports onScrollStarted. setCourses and scrollToCourse move the pager by
 * the gap between its actual index and the target, applied to the pager's raw position.
 */
package com.obmevia.virgo.ui.fragment.gym;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.model.db.training.CourseDao;
import com.obmevia.virgo.ui.widget.recycleview.LoopRecyclerViewPager;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.CoursePreviewAdapter;

public class GymRoomCourseSelectFragment extends Fragment {
    /**
     * Both fields are static, so they are shared by every instance and outlive recreation.
     * newInstance replaces the list reference and resets the position, and setCourses replaces
     * the list with a copy of the given list.
     */
    private static List<Course> courses = new ArrayList<>();
    private static volatile int currentPosition = 0;
    /**
     * Set only while attached; the page-change and idle paths check it for null.
     */
    private VideoCallbacks callbacks;
    private LoopRecyclerViewPager coursePager;
    private CoursePreviewAdapter courseAdapter;
    /**
     * Used only when scrollToCourse needs the courses of another category.
     */
    private CourseDao courseDao;

    /**
     * Writes the shared static state before the fragment exists, so this affects any other live
     * instance as well.
     */
    public static GymRoomCourseSelectFragment newInstance(List<Course> cl) {
        GymRoomCourseSelectFragment fragment = new GymRoomCourseSelectFragment();
        courses = cl;
        currentPosition = 0;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        courseDao = new CourseDao(getContext());
        courseAdapter = new CoursePreviewAdapter(getContext());
        // The adapter keeps the static list as it is when onCreate runs; later changes go through
        // setCourses.
        courseAdapter.setCourses(courses, 0);
        // A retained instance keeps the adapter and DAO across configuration changes, and only
        // onCreateView runs again.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gym_room_video, container, false);

        setupView(view);
        return view;
    }

    private void setupView(View view) {
        initViews(view);
    }

    private void initViews(View view) {
        coursePager = (LoopRecyclerViewPager) view.findViewById(R.id.course_viewpager);

        coursePager.setTriggerOffset(0.15f);
        coursePager.setFlingFactor(0.25f);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        coursePager.setLayoutManager(layoutManager);
        // Opens on the last remembered position, which is reset when a new instance is created.
        coursePager.setAdapter(courseAdapter, currentPosition);
        coursePager.setHasFixedSize(true);
        coursePager.setLongClickable(true);
        Configuration configuration = getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In portrait, 100 px of padding on each side leaves the neighbouring previews
            // visible; in landscape, each preview fills the width.
            coursePager.setPadding(0, 0, 0, 0);
        } else {
            coursePager.setPadding(100, 0, 100, 0);
        }
        coursePager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                // The loop pager's actual position, taken as an index into courses, is used
                // instead of newPosition, so the stored value always indexes the course list.
                currentPosition = coursePager.getActualCurrentPosition();
                if (callbacks != null) {
                    callbacks.onCourseSelected2(courses.get(currentPosition));
                }
            }
        });
        coursePager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Reporting again at idle repeats the current course after each scroll, even if
                // the page did not change.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (callbacks != null)
                            callbacks.onCourseSelected2(courses.get(currentPosition));
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        callbacks.onScrollStarted();
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * A new list always starts at its first course.
     */
    public void updateCourses(List<Course> list) {
        setCourses(list, 0);
    }

    /**
     * The list is copied, so later changes to the caller's list do not reach the pager.
     */
    public void setCourses(List<Course> list, int currentPosition) {
        courses = new ArrayList<>(list);
        courseAdapter.setCourses(courses, 0);
        GymRoomCourseSelectFragment.currentPosition = currentPosition;
        // Shifting the raw position by the difference between the actual and wanted index keeps
        // the pager in its current loop cycle. For example, raw 1002 with actual 2 and target 5
        // gives delta -3 and a scroll to 1005.
        int delta = coursePager.getActualCurrentPosition() - currentPosition;
        coursePager.scrollToPosition(coursePager.getCurrentPosition() - delta);
    }

    /**
     * Synchronized on this fragment, so two calls cannot run at the same time.
     */
    public synchronized void scrollToCourse(Course course) {
        Course currentCourse = courses.get(coursePager.getActualCurrentPosition());
        // Nothing happens if the course is already shown, or if it cannot be found.
        if (currentCourse.getId() != course.getId()) {
            // Within the same category, the loaded list is searched and the pager scrolls to the
            // match; otherwise the category's list is fetched and swapped in.
            if (currentCourse.getCategoryId() == course.getCategoryId()) {
                for (int i = 0; i < courses.size(); i++) {
                    if (courses.get(i).getId() == course.getId()) {
                        currentPosition = i;
                        int delta = coursePager.getActualCurrentPosition() - currentPosition;
                        coursePager.scrollToPosition(coursePager.getCurrentPosition() - delta);
                        break;
                    }
                }
            } else {
                List<Course> courseList = courseDao.getCourseList(course.getCategoryId());
                for (int i = 0; i < courseList.size(); i++) {
                    if (courseList.get(i).getId() == course.getId()) {
                        // The match index becomes the new current position, so the pager lands on
                        // the requested course in the new list.
                        setCourses(courseList, i);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without VideoCallbacks fails at attach time.
        if (context instanceof VideoCallbacks) {
            callbacks = (VideoCallbacks) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement VideoCallbacks");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }


    public interface VideoCallbacks {
        void onScrollStarted();

        void onCourseSelected2(Course item);
    }

}
