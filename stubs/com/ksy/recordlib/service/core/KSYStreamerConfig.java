/*
 * Stand-in for the KSY live streamer (com.ksy.recordlib.service), which is not served and needs a
 * camera, hardware encoders and an RTMP server. A plain stand-in: camera, encoder and streaming
 * server are not rebuilt; it keeps the settings and reports the states the app's listeners expect.
 */
package com.ksy.recordlib.service.core;

/** Settings of a stream, made with the Builder. */
public class KSYStreamerConfig {
    public enum ENCODE_METHOD {
        SOFTWARE, HARDWARE
    }

    String url;
    int frameRate;
    int maxVideoBitrate;
    int minVideoBitrate;
    int initVideoBitrate;
    int audioBitrate;
    int videoResolution;
    ENCODE_METHOD encodeMethod = ENCODE_METHOD.SOFTWARE;
    int sampleAudioRateInHz;
    boolean enableStreamStatModule;
    boolean frontCameraMirror;
    boolean manualFocus;

    public static class Builder {
        private final KSYStreamerConfig config = new KSYStreamerConfig();

        public Builder setmUrl(String url) {
            config.url = url;
            return this;
        }

        public Builder setFrameRate(int frameRate) {
            config.frameRate = frameRate;
            return this;
        }

        public Builder setMaxAverageVideoBitrate(int kbps) {
            config.maxVideoBitrate = kbps;
            return this;
        }

        public Builder setMinAverageVideoBitrate(int kbps) {
            config.minVideoBitrate = kbps;
            return this;
        }

        public Builder setInitAverageVideoBitrate(int kbps) {
            config.initVideoBitrate = kbps;
            return this;
        }

        public Builder setAudioBitrate(int kbps) {
            config.audioBitrate = kbps;
            return this;
        }

        public Builder setVideoResolution(int resolution) {
            config.videoResolution = resolution;
            return this;
        }

        public Builder setEncodeMethod(ENCODE_METHOD method) {
            config.encodeMethod = method;
            return this;
        }

        public Builder setSampleAudioRateInHz(int hz) {
            config.sampleAudioRateInHz = hz;
            return this;
        }

        public Builder setEnableStreamStatModule(boolean enable) {
            config.enableStreamStatModule = enable;
            return this;
        }

        public Builder setFrontCameraMirror(boolean mirror) {
            config.frontCameraMirror = mirror;
            return this;
        }

        public Builder setManualFocus(boolean manualFocus) {
            config.manualFocus = manualFocus;
            return this;
        }

        public KSYStreamerConfig build() {
            return config;
        }
    }
}
