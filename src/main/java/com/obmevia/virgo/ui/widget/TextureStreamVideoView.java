/*
 * Stacks two full-size children in a FrameLayout: a MyMediaPlayerTextureView for playback and, on
 * top of it because it is added later, a cover ImageView. The view registers itself as the
 * player's prepared listener, and onPrepared is the only place that hides the cover once a video
 * is ready. The playback controls pass straight through to the inner player.
 */
package com.obmevia.virgo.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ksyun.media.player.IMediaPlayer;

import java.io.File;

/**
 * Preview video played straight from its path or URL on a texture view, with an optional picture
 * (setPicPath) covering it until the video is prepared. setVideoPath starts playing at once;
 * start(), pause() and stop() control playback.
 */
public class TextureStreamVideoView extends FrameLayout implements IMediaPlayer.OnPreparedListener {

    private MyMediaPlayerTextureView mVideoView;
    private ImageView mImageView;

    public TextureStreamVideoView(Context context) {
        super(context);
        init(context);
    }

    public TextureStreamVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextureStreamVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mVideoView = new MyMediaPlayerTextureView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The cover starts hidden, and only setPicPath shows it.
        mImageView.setVisibility(GONE);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Registering once here ties the hiding of the cover to every video set later.
        mVideoView.setOnPreparedListener(this);
    }

    /** A local file path or a URL. */
    public void setVideoPath(String path) {
        // An empty or null path stops the current video instead of opening anything.
        if (TextUtils.isEmpty(path)) {
            mVideoView.stop();
            return;
        }
        // Paths beginning with "/" become file URIs; anything else, such as an http URL, is parsed
        // as given.
        Uri uri = path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path);
        mVideoView.setVideoUri(uri);
    }

    /** Picture shown over the video until it is prepared. */
    public void setPicPath(String picPath) {
        // A picture set while the video is already playing would cover it, so the cover is kept
        // hidden instead.
        if (TextUtils.isEmpty(picPath) || mVideoView.isPlaying()) {
            mImageView.setVisibility(GONE);
            return;
        }
        mImageView.setVisibility(VISIBLE);
        // Glide loads the picture asynchronously; the cover stays visible from here until
        // onPrepared.
        Glide.with(getContext()).load(picPath).centerCrop().into(mImageView);
    }

    public void setLoop(boolean loop) {
        mVideoView.setLoop(loop);
    }

    public void start() {
        mVideoView.start();
    }

    public void pause() {
        mVideoView.pause();
    }

    public void stop() {
        mVideoView.stop();
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        mImageView.setVisibility(GONE);
    }
}
