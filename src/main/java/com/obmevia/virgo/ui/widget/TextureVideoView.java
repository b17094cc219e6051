/*
 * Adds path and Uri setDataSource methods and a callback object on top of
 * MyMediaPlayerTextureView. Opening goes through the superclass's openVideo, after mTargetPlaying
 * is cleared. The superclass hooks onPlayerPrepared and onPlayerCompletion are overridden so the
 * PlaybackListener is called after the superclass's own handling.
 */
package com.obmevia.virgo.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import java.io.File;

/**
 * Preview video of a course: setDataSource opens the video (a path or a Uri), play() and pause()
 * control it, and the PlaybackListener hears when it is prepared and when it completes.
 */
public class TextureVideoView extends MyMediaPlayerTextureView {

    /**
     * Playback callbacks. Screens override either onPrepared/onCompletion or
     * onPrepared2/onCompletion2; both pairs are called.
     */
    public static abstract class PlaybackListener {
        public void onPrepared() {
        }

        public void onCompletion() {
        }

        public void onPrepared2() {
        }

        public void onCompletion2() {
        }
    }

    private PlaybackListener mListener;

    public TextureVideoView(Context context) {
        super(context);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** A local file path or a URL. */
    public void setDataSource(String path) {
        // Paths beginning with "/" are turned into file URIs; anything else is parsed as a URI
        // string.
        Uri uri = path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path);
        setDataSource(uri);
    }

    public void setDataSource(Uri uri) {
        mTargetPlaying = false;
        openVideo(uri);
    }

    public void setDataSource(Uri uri, boolean looping) {
        // Looping is set first, and the source is opened afterwards.
        setLooping(looping);
        setDataSource(uri);
    }

    public void setLooping(boolean looping) {
        setLoop(looping);
    }

    public void play() {
        start();
    }

    public void setListener(PlaybackListener listener) {
        mListener = listener;
    }

    @Override
    protected void onPlayerPrepared() {
        // The superclass handling runs first, and only then is the listener told.
        super.onPlayerPrepared();
        if (mListener != null) {
            // Both methods of each pair are called in turn, so a listener that overrides both
            // pairs gets two calls for each event.
            mListener.onPrepared();
            mListener.onPrepared2();
        }
    }

    @Override
    protected void onPlayerCompletion() {
        super.onPlayerCompletion();
        if (mListener != null) {
            mListener.onCompletion();
            mListener.onCompletion2();
        }
    }
}
