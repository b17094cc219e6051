/*
 * Reports on a firmware transfer: when it starts or stops, its acknowledged percentage, and when
 * it completes.
 */
package util;

/**
 * Progress of a firmware update run by OtaManager.
 */
public interface OtaCallback {
    /**
     * True when the transfer starts, false when it stops before completion.
     */
    void onStateChanged(boolean state);

    /**
     * Percent of the image the grip has acknowledged, 0..100.
     */
    void onProgress(int value);

    /**
     * Called once, right after onProgress(100), when the grip acknowledges the end command.
     */
    void onOtaComplete();
}
