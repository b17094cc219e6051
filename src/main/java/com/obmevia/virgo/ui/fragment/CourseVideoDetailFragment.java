/*
 * Shows one course video's name, Markdown description and position in its course, and turns the
 * back, previous and next buttons into actions. Views are bound through ButterKnife in
 * onCreateView, where the fragment also registers with the shared CourseVideoPlayerState and asks
 * it to refresh. showCourse fills the views from a course list and an index. Skip requests go to
 * that state object, and a toast reports when no further video exists.
 */
package com.obmevia.virgo.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.training.Course;

import in.uncod.android.bypass.Bypass;

import java.util.List;

import app.ui.adapter.CourseVideoPlayerState;
import app.ui.adapter.ToastUtils;

/**
 * A simple {@link Fragment} subclass.
 */
public class CourseVideoDetailFragment extends Fragment {

    private Unbinder unbinder;

    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.desc)
    TextView mDesc;
    @BindView(R.id.current_course)
    TextView mCurrentCourse;
    @BindView(R.id.total_course)
    TextView mTotalCourse;

    /**
     * Obtained from CourseVideoPlayerState.getInstance in onCreateView; it is null until then, so
     * onClick relies on the view having been created.
     */
    CourseVideoPlayerState coursePresenter;

    public CourseVideoDetailFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_detail, container, false);
        unbinder = ButterKnife.bind(this, view);
        coursePresenter = CourseVideoPlayerState.getInstance();
        coursePresenter.bindFragment(this);
        coursePresenter.refreshFragment(-1);
        return view;
    }

    /**
     * curVideoIndex must be a valid index into courseList. The counter is one-based, so index 2 of
     * a 5-item list shows "3" and "/5".
     */
    public void showCourse(List<Course> courseList, int curVideoIndex) {
        Bypass bypass = new Bypass(VirgoApp.getInstance());
        String description = courseList.get(curVideoIndex).getDescription();
        mName.setText(courseList.get(curVideoIndex).getName());
        mDesc.setText(bypass.markdownToSpannable(description));
        mCurrentCourse.setText(curVideoIndex + 1 + "");
        mTotalCourse.setText("/" + courseList.size());
    }

    @OnClick({R.id.detail_back, R.id.pre, R.id.next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.detail_back:
                getActivity().finish();
                break;
            case R.id.pre:
                // 0 skips to the previous video
                if(!coursePresenter.skipVideo(0)) {
                    ToastUtils.showShortToast(R.string.cur_is_first_course);
                }
                break;
            case R.id.next:
                // 1 skips to the next video
                if (!coursePresenter.skipVideo(1)) {
                    ToastUtils.showShortToast(R.string.cur_is_last_course);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the ButterKnife bindings; the text views are null afterwards, so showCourse must
        // not be called after this.
        unbinder.unbind();
    }
}
