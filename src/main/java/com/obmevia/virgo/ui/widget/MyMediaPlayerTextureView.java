/*
 * Wraps one android.media.MediaPlayer at a time: openVideo builds it, sets its callbacks and
 * prepares it asynchronously, and release drops it. mTargetPlaying records whether playback is
 * wanted and mPrepared whether the player may be started or paused, so start and pause called
 * while preparing only change the wish, and onPrepared acts on it. The TextureView callbacks
 * create and free the Surface independently and attach it to whichever player exists. mUri
 * survives release, so start() after stop, a failed open or detach reopens the same video.
 */
package com.obmevia.virgo.ui.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.ksyun.media.player.IMediaPlayer;

/**
 * Video view that plays through android.media.MediaPlayer onto this TextureView. setVideoUri opens
 * the video and plays it as soon as it is prepared; the picture appears once the texture is
 * available (sound and the listeners do not wait for it). The player listeners receive no
 * IMediaPlayer (null), as no KSY player is involved.
 */
public class MyMediaPlayerTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = "MyMediaPlayerTextureView";

    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private Uri mUri;
    private boolean mLoop;
    private boolean mPrepared;
    /** Whether the video should be playing once it is prepared. */
    protected boolean mTargetPlaying;

    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;

    public MyMediaPlayerTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public MyMediaPlayerTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public MyMediaPlayerTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
    }

    public void setVideoUri(Uri uri) {
        // The wish is set before opening so the prepared callback starts playback straight away.
        mTargetPlaying = true;
        openVideo(uri);
    }

    protected void openVideo(Uri uri) {
        // The uri is kept before releasing, so start() can reopen it later; a null uri leaves no
        // player.
        mUri = uri;
        release();
        if (uri == null) {
            return;
        }
        mPrepared = false;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // From here start, pause and isPlaying may touch the player; before this they only
                // look at the flags.
                mPrepared = true;
                onPlayerPrepared();
                // If pause or stop came while preparing, the video is prepared but not started.
                if (mTargetPlaying) {
                    mp.start();
                }
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onPlayerCompletion();
            }
        });
        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (mOnBufferingUpdateListener != null) {
                    mOnBufferingUpdateListener.onBufferingUpdate(null, percent);
                }
            }
        });
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Without a listener the info is reported as not handled.
                return mOnInfoListener != null && mOnInfoListener.onInfo(null, what, extra);
            }
        });
        mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (mOnSeekCompleteListener != null) {
                    mOnSeekCompleteListener.onSeekComplete(null);
                }
            }
        });
        try {
            mMediaPlayer.setDataSource(getContext(), uri);
            // Looping is taken from mLoop, so a setLoop called before the video was opened still
            // applies.
            mMediaPlayer.setLooping(mLoop);
            // Without a surface yet the video prepares and plays sound with no picture;
            // onSurfaceTextureAvailable attaches the surface later.
            if (mSurface != null) {
                mMediaPlayer.setSurface(mSurface);
            }
            // Returns at once; the prepared, or any error, arrives later through the callbacks.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "cannot open " + uri, e);
            release();
        }
    }

    /** Called when the player is prepared, before playback starts. */
    protected void onPlayerPrepared() {
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(null);
        }
    }

    /** Called when playback reaches the end (never while looping). */
    protected void onPlayerCompletion() {
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(null);
        }
    }

    public void start() {
        mTargetPlaying = true;
        // Three cases: no player (after stop, detach or a failed open) reopens the video; a
        // prepared, paused player resumes; a player still preparing is left alone, and onPrepared
        // starts it.
        if (mMediaPlayer == null && mUri != null) {
            openVideo(mUri);
        } else if (mMediaPlayer != null && mPrepared && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
    }

    public void pause() {
        mTargetPlaying = false;
        // While preparing, clearing the wish is enough: onPrepared will not start the video.
        if (mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    /** Stops playback and frees the player; start() opens the same video again. */
    public void stop() {
        mTargetPlaying = false;
        release();
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying();
    }

    public void setLoop(boolean loop) {
        mLoop = loop;
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(loop);
        }
    }

    private void release() {
        if (mMediaPlayer != null) {
            // The player is reset before release, and the prepared flag is cleared even when there
            // was no player.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The player is freed but mUri and mTargetPlaying are kept, so start() after reattaching
        // reopens the video.
        release();
        super.onDetachedFromWindow();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A new Surface wraps each texture; it replaces the previous one for the current player
        // and any player opened later.
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mMediaPlayer != null) {
            // The player is detached from the surface before the surface is released, so it stops
            // rendering into it first.
            mMediaPlayer.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Returning true leaves releasing the SurfaceTexture to the TextureView.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
