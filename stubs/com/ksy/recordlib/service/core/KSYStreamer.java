/*
 * Stand-in for the KSY live streamer (com.ksy.recordlib.service), which is not served and needs a
 * camera, hardware encoders and an RTMP server. A plain stand-in: camera, encoder and streaming
 * server are not rebuilt; it keeps the settings and reports the states the app's listeners expect.
 */
package com.ksy.recordlib.service.core;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ksy.recordlib.service.stats.OnLogEventListener;
import com.ksy.recordlib.service.streamer.OnStatusListener;

/**
 * Keeps the stream settings and the streaming state. The preview is ready ("init done", 1000)
 * once it has a config and a preview view and is resumed; startStream answers true and reports
 * "stream opened" (0) when it is ready and has an address.
 */
public class KSYStreamer {
    public static final int INIT_DONE = 1000;
    public static final int OPEN_STREAM_SUCC = 0;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private KSYStreamerConfig config;
    private GLSurfaceView preview;
    private OnStatusListener statusListener;
    private OnLogEventListener logListener;
    private boolean debugLog;
    private int beautyFilter;
    private boolean ready;
    private boolean resumed;
    private boolean streaming;
    private boolean reverb;
    private int reverbLevel;
    private boolean frontCamera = true;
    private boolean torch;

    public KSYStreamer(Context context) {
        this.context = context;
    }

    public void setConfig(KSYStreamerConfig config) {
        this.config = config;
        prepare();
    }

    public void setDisplayPreview(GLSurfaceView view) {
        preview = view;
        prepare();
    }

    public void setOnStatusListener(OnStatusListener listener) {
        statusListener = listener;
    }

    public void setOnLogListener(OnLogEventListener listener) {
        logListener = listener;
    }

    public void enableDebugLog(boolean enable) {
        debugLog = enable;
    }

    public void setBeautyFilter(int filter) {
        beautyFilter = filter;
        log("beauty filter " + filter);
    }

    public synchronized boolean startStream() {
        if (!ready || config == null || TextUtils.isEmpty(config.url)) {
            return false;
        }
        if (!streaming) {
            streaming = true;
            report(OPEN_STREAM_SUCC, "stream opened: " + config.url);
        }
        return true;
    }

    public synchronized void stopStream() {
        streaming = false;
        log("stream stopped");
    }

    public synchronized void updateUrl(String url) {
        if (config == null) {
            config = new KSYStreamerConfig();
        }
        config.url = url;
    }

    public void setEnableReverb(boolean enable) {
        // Only stored: no audio passes through this stub, so reverb and its level change nothing,
        // unlike the KSY streamer, which applies reverb to the captured audio.
        reverb = enable;
    }

    public void setReverbLevel(int level) {
        reverbLevel = level;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
        log(frontCamera ? "front camera" : "back camera");
    }

    /** The torch only lights with the back camera. */
    public void toggleTorch(boolean on) {
        torch = on && !frontCamera;
    }

    public void onResume() {
        resumed = true;
        prepare();
    }

    public void onPause() {
        resumed = false;
    }

    public synchronized void onDestroy() {
        streaming = false;
        ready = false;
        preview = null;
    }

    private synchronized void prepare() {
        if (!ready && config != null && preview != null && resumed) {
            ready = true;
            report(INIT_DONE, "init done");
        }
    }

    private void report(final int what, final String msg) {
        log(msg);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) {
                    statusListener.onStatus(what, 0, 0, msg);
                }
            }
        });
    }

    private void log(final String msg) {
        if (!debugLog) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (logListener != null) {
                    logListener.onLogEvent(new StringBuffer(msg));
                }
            }
        });
    }
}
