/*
 * Shows a looping preview video for a training course inside a fragment. The course and owner id
 * travel in the fragment arguments, are read back in `onCreate`, and once the view is inflated
 * they are turned into a video path with `FilePaths.getIndexedVideoUrl`, which is set on the video
 * view with looping enabled.
 */
package com.obmevia.virgo.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.ui.widget.TextureStreamVideoView;

import app.ui.adapter.FilePaths;

public class VideoPreViewFragment extends Fragment {
    private TextureStreamVideoView videoView;
    private RelativeLayout maskView;

    private Course course;
    private int ownerId;

    public VideoPreViewFragment() {
        // Required empty public constructor
    }


    /**
     * Puts the course and owner id into the arguments so they survive recreation of the fragment.
     */
    public static VideoPreViewFragment newInstance(Course course, int ownerId) {
        VideoPreViewFragment fragment = new VideoPreViewFragment();
        Bundle args = new Bundle();
        args.putParcelable("course", course);
        args.putInt("owner_id", ownerId);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments `course` stays null and `ownerId` stays 0, and no video is loaded
        // later.
        if (getArguments() != null) {
            course = getArguments().getParcelable("course");
            ownerId = getArguments().getInt("owner_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_video_pre_view, container, false);
        videoView = v.findViewById(R.id.preview_video);

        maskView = v.findViewById(R.id.preview_video_mask);

        prepareVideo();
        return v;
    }

    /**
     * Called from `onCreateView` after `videoView` is bound, since `playVideo` uses it.
     */
    private void prepareVideo() {
        if (course != null) {
            loadVideo();
        }
    }

    private void loadVideo() {
        if (course != null) {
            String videoName = FilePaths.getIndexedVideoUrl(course, ownerId);
            playVideo(videoName);
        }
    }

    /**
     * Sets the source and turns on looping so the preview repeats without stopping.
     */
    private void playVideo(String videoPath) {
        videoView.setVideoPath(videoPath);
        videoView.setLoop(true);
    }
}
