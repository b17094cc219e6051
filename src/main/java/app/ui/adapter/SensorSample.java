package app.ui.adapter;

/**
 * One raw motion sample of the grip: acceleration and rotation on three axes, with the sampling
 * mode and a flag.
 */
public class SensorSample {
    public int mode;
    public int flag;
    public int ax;
    public int ay;
    public int az;
    public int gx;
    public int gy;
    public int gz;

    @Override
    public String toString() {
        return "SensorSample{mode=" + mode + ", flag=" + flag + ", a=" + ax + "," + ay + "," + az
                + ", g=" + gx + "," + gy + "," + gz + "}";
    }
}
