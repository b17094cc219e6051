/*
 * Immutable pair of a grip reading and its flag; PushupDetector reads only value.
 */
package app.ui.adapter;

/**
 * One grip reading fed to the PushupDetector, with the grip's flag for it.
 */
public class PushupSample {
    public final int value;
    public final int flag;

    public PushupSample(int value, int flag) {
        this.value = value;
        this.flag = flag;
    }
}
