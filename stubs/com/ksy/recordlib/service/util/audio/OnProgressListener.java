/*
 * Stand-in for the KSY live streamer (com.ksy.recordlib.service), which is not served and needs a
 * camera, hardware encoders and an RTMP server. A plain stand-in: camera, encoder and streaming
 * server are not rebuilt; it keeps the settings and reports the states the app's listeners expect.
 */
package com.ksy.recordlib.service.util.audio;

public interface OnProgressListener {
    void onMusicProgress(long position, long duration);

    void onMusicStopped();

    void onMusicError(int error);
}
