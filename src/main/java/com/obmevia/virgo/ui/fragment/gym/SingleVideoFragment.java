/*
 * Shows the preview image of one course and plays its video, taking the course and an owner id
 * from the fragment arguments. FilePaths turns the course and owner into the video and preview
 * URLs. A video that NetworkSourceManager reports as on disk plays from its local file at once.
 * Otherwise a progress bar shows while the source downloads, and on success the same local file
 * plays and the cover and progress bar hide.
 */
package com.obmevia.virgo.ui.fragment.gym;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.net.sourcemanager.NetworkSourceManager;
import com.obmevia.virgo.ui.widget.MyMediaPlayerTextureView;
import com.tong.rainstorm.core.RainstormException;

import java.io.File;

import app.ui.adapter.FilePaths;
import com.bumptech.glide.Glide;
import app.ui.adapter.TaskListener;

public class SingleVideoFragment extends Fragment {
    private ImageView coverImage;
    private ProgressBar progressBar;
    private int ownerId;
    private Course course;
    private MyMediaPlayerTextureView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, course stays null and ownerId stays 0, so the view is inflated with
        // nothing loaded.
        if (getArguments() != null) {
            course = getArguments().getParcelable("course");
            ownerId = getArguments().getInt("owner");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_single_video, container, false);
        bindViews(view);
        // The preview and the video are each skipped when their URL is empty.
        if (course != null) {
            String videoPath = FilePaths.getIndexedVideoUrl(course, ownerId);
            String previewPath = FilePaths.getIndexedPreviewUrl(course, ownerId);
            if (!TextUtils.isEmpty(previewPath))
                Glide.with(getContext()).load(previewPath).centerCrop().into(coverImage);
            if (!TextUtils.isEmpty(videoPath))
                playVideo(videoPath);
        }
        return view;
    }

    private void bindViews(View view) {
        videoView = (MyMediaPlayerTextureView) view.findViewById(R.id.video);
        coverImage = (ImageView) view.findViewById(R.id.img);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void playVideo(String videoPath) {
        // The local path is computed once and made final, so the download listener plays the same
        // path that the disk check referred to.
        final String targetFilePath = FilePaths.getFilePath(getContext(), videoPath);
        // When the file is already on disk, it plays at once and the cover image is left as it is.
        if (NetworkSourceManager.getInstance().existOnDisk(videoPath)) {
            File file = new File(targetFilePath);
            videoView.setVideoUri(Uri.fromFile(file));
        } else {
            // The progress bar shows only while a download runs; the progress callbacks do not
            // update it.
            progressBar.setVisibility(View.VISIBLE);
            NetworkSourceManager.getInstance().downloadSource(videoPath, new TaskListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(long speed, long progress, int percentage) {

                }

                @Override
                public void onSuccess(Object result) {
                    // On success, the file at the path computed before the download is played.
                    File file = new File(targetFilePath);
                    videoView.setVideoUri(Uri.fromFile(file));
                    coverImage.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailed(RainstormException exception) {
                    // On failure, only the progress bar is hidden; the cover stays and nothing is
                    // played.
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }
}
