/*
 * Plays a video through MyMediaPlayerTextureView while an image covers it until playback is ready.
 * setVideoPath shows the placeholder, then plays the cached file directly if there is one.
 * Otherwise it shows a progress bar, downloads the video through NetworkSourceManager, and plays
 * it from the same local path once the download succeeds. onPrepared then hides the progress bar
 * and, shortly after, the image. pause, start, stop and setLoop forward straight to the player.
 */
package com.obmevia.virgo.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.obmevia.virgo.R;
import com.obmevia.virgo.net.sourcemanager.NetworkSourceManager;
import com.ksyun.media.player.IMediaPlayer;
import com.tong.rainstorm.core.RainstormException;

import java.io.File;

import app.ui.adapter.FilePaths;
import com.bumptech.glide.Glide;
import app.ui.adapter.TaskListener;

/**
 * Summary: Video view which has an image placeholder.
 */
public class PlaceHolderVideoView extends LinearLayout implements IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener {
    private static final String TAG = PlaceHolderVideoView.class.getName();
    private Context mContext;
    private MyMediaPlayerTextureView mVideoView;
    private ProgressBar mProgressBar;
    private ImageView mImageView;

    private String mVideoUrl;
    private String mPlaceHolderUrl;

    public PlaceHolderVideoView(Context context) {
        this(context, null);
    }

    public PlaceHolderVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaceHolderVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        mContext = context;

        LayoutInflater.from(getContext()).inflate(R.layout.placeholder_videoview_layout, this, true);
        mVideoView = (MyMediaPlayerTextureView) findViewById(R.id.video);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mImageView = (ImageView) findViewById(R.id.image_view);

        // This view is every one of the player's listeners, but only onPrepared acts. The others
        // do nothing, and onInfo reports the event as unhandled.
        mVideoView.setOnPreparedListener(PlaceHolderVideoView.this);
        mVideoView.setOnBufferingUpdateListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnSeekCompleteListener(this);
    }

    public void pause() {
        mVideoView.pause();
    }

    public void start() {
        mVideoView.start();
    }

    public void stop() {
        mVideoView.stop();
    }

    public void setLoop(boolean loop) {
        mVideoView.setLoop(loop);
    }

    public void setVideoPath(String videoUrl, String placeholderUrl) {
        mVideoUrl = videoUrl;
        mPlaceHolderUrl = placeholderUrl;

        // Show the placeholder image while the video is loading.
        if (!TextUtils.isEmpty(placeholderUrl)) {
            mImageView.setVisibility(VISIBLE);
            Glide.with(mContext).load(placeholderUrl).centerCrop().fitCenter().into(mImageView);
        } else {
            mImageView.setVisibility(GONE);
        }

        // The local path is worked out before the cache check because both branches, including the
        // later download callback, play from this same file.
        final String path = FilePaths.getFilePath(mContext, videoUrl);
        // A cached file skips the progress bar entirely.
        if (NetworkSourceManager.getInstance().existOnDisk(videoUrl)) {
            File f = new File(path);
            mVideoView.setVideoUri(Uri.fromFile(f));
        } else {
            mProgressBar.setVisibility(VISIBLE);

            NetworkSourceManager.getInstance().downloadSource(
                    videoUrl,
                    new TaskListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onProgress(long read, long total, int percent) {
                        }

                        @Override
                        public void onSuccess(Object result) {
                            // The callback's result is ignored; the file at path is played. A
                            // download started by an earlier setVideoPath call still sets its own
                            // file when it finishes.
                            File f = new File(path);
                            mVideoView.setVideoUri(Uri.fromFile(f));
                        }

                        @Override
                        public void onFailed(RainstormException e) {
                            Log.e(TAG, "Video download failed", e);
                            // On failure only the progress bar is hidden; the placeholder image
                            // stays in place.
                            mProgressBar.setVisibility(GONE);
                        }
                    }
            );
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion(IMediaPlayer mp) {

    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        //The player is ready to play. We don't want the placeholder to cover the video.
        mProgressBar.setVisibility(GONE);
        // The image is removed on the UI thread 100 ms after preparation instead of at once, so
        // the placeholder stays up for that time after the bar disappears.
        mVideoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mImageView.setVisibility(GONE);
            }
        }, 100);
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {

    }
}
