/*
 * Holds one decoded grip action frame in public int fields, plus a second set of alias fields that
 * the counting screens read. The alias fields stay zero until fillAliases copies the decoded
 * values onto them; ActionDataManager.setActionData calls it before it stores a frame. The getters
 * give courseId under three names and turn the raw device code into a DeviceType on each call.
 */
package app.ui.adapter;

import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;

/**
 * One action frame of the grip (decoded by support.GattCallback): the device, the course or
 * motion id, a sequence number, a timestamp, the quality level, the touch phase, direction, ab
 * wheel steps, both grip pressures and both band values.
 * <p>
 * The counting screens read some of these values under other names; {@link #fillAliases()}
 * copies each value to them, so every name holds the same value.
 */
public class ActionData {
    /** Raw device code of the frame, see {@link DeviceType#getType(int)}. */
    public int deviceType;
    /** Course (motion) id; bits 12..15 are the category. */
    public int courseId;
    /** Sequence number, it changes with every counted action. */
    public int id;
    public int timestamp;
    /** Quality of the action; 0 is none, below 3 is weak. */
    public int level;
    /** Touch phase; below 3 the hands are not on the grips. */
    public int action;
    /**
     * Copied to pressState by fillAliases.
     */
    public int direction;
    /** Ab wheel steps, negative when rolling back. */
    public int steps;
    public int leftPressure;
    public int rightPressure;
    /** Band stretch on each side. */
    public int leftValue;
    public int rightValue;
    public DeviceType leftType;
    public DeviceType rightType;

    // the same values under the names other readers use
    public int count;
    public int status;
    public int phase;
    public int touch;
    public int pressure;
    public int pressureRight;
    public int pressState;
    public int leftProgress;
    public int rightProgress;
    public int leftLevel;
    public int rightLevel;
    public int actionCount;
    public int motionType;

    /** Copies the decoded values to the names the counting screens read. */
    void fillAliases() {
        // count takes the quality level, not the sequence number; the sequence number goes to
        // actionCount.
        count = level;
        status = action;
        // The single touch phase is kept under three names, so status, phase and touch always
        // match after this call.
        phase = action;
        touch = action;
        pressure = leftPressure;
        pressureRight = rightPressure;
        pressState = direction;
        leftProgress = leftValue;
        rightProgress = rightValue;
        // Each band value feeds two names, a progress and a level, which then hold the same
        // number.
        leftLevel = leftValue;
        rightLevel = rightValue;
        actionCount = id;
        motionType = courseId;
    }

    /**
     * getDataId, getCourseId and getCode all return courseId unchanged, with the category bits
     * 12..15 still in it.
     */
    public int getDataId() {
        return courseId;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getCode() {
        return courseId;
    }

    public DeviceType getDeviceType() {
        // The stored code is converted on every call, so changing deviceType changes the result at
        // once.
        return DeviceType.getType(deviceType);
    }

    @Override
    public String toString() {
        // courseId is printed in hex so the category is easy to read: for 0x3012 the digit 3 is
        // bits 12..15.
        return "ActionData{device=" + deviceType + ", courseId=0x" + Integer.toHexString(courseId)
                + ", id=" + id + ", timestamp=" + timestamp + ", level=" + level + ", action=" + action
                + ", direction=" + direction + ", steps=" + steps + ", pressure=" + leftPressure + "/"
                + rightPressure + ", band=" + leftValue + "/" + rightValue + ", types=" + leftType + "/"
                + rightType + "}";
    }
}
