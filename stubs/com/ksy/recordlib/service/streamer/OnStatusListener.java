/*
 * Stand-in for the KSY live streamer (com.ksy.recordlib.service), which is not served and needs a
 * camera, hardware encoders and an RTMP server. A plain stand-in: camera, encoder and streaming
 * server are not rebuilt; it keeps the settings and reports the states the app's listeners expect.
 */
package com.ksy.recordlib.service.streamer;

public interface OnStatusListener {
    /** what: 1000 init done, 0 stream opened, 3001 network poor, negative values errors. */
    void onStatus(int what, int arg1, int arg2, String msg);
}
