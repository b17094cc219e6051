/*
 * Groups the plain event classes that are posted on the EventBus once grip notifications are
 * decoded. Each is a holder with public fields that posters fill and subscribers read; nothing
 * here checks or copies the values. ActionEvent shares one object among all its alias fields,
 * while GripsStatusEvent keeps separate fields for its aliases.
 */
package app.ui.adapter;

import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;

/**
 * The EventBus events decoded from the grip's notifications (see support.GattCallback).
 * Receivers match them by exact class and read their public fields.
 */
public class ExerciseEvents {

    /**
     * An action frame. The frame is readable as data, record, action, actionData and state; the
     * two grips' device types as deviceInfo.
     */
    public static class ActionEvent {
        public final ActionData data;
        public final ActionData record;
        public final ActionData action;
        public final ActionData actionData;
        public final ActionData state;
        public final GripDevices deviceInfo;
        /** The raw motion sample sent with the frame, when there is one. */
        public SensorSample sample;

        public ActionEvent(ActionData data) {
            // fillAliases runs before the object is shared, so every alias field below holds the
            // already filled object.
            data.fillAliases();
            this.data = data;
            // All five fields point at the one ActionData instance, so a change made through one
            // field shows through all of them.
            this.record = data;
            this.action = data;
            this.actionData = data;
            this.state = data;
            // deviceInfo copies leftType and rightType as they are now; if those fields on data
            // are later reassigned, deviceInfo keeps the old values.
            this.deviceInfo = new GripDevices(data.leftType, data.rightType);
        }
    }

    /** Device types the first (left) and second (right) grip are plugged into. */
    public static class GripDevices {
        public final DeviceType firstDeviceType;
        public final DeviceType secondDeviceType;

        public GripDevices(DeviceType firstDeviceType, DeviceType secondDeviceType) {
            this.firstDeviceType = firstDeviceType;
            this.secondDeviceType = secondDeviceType;
        }
    }

    /** Device types of both grips and whether they are touched. */
    public static class GripsStatusEvent {
        public DeviceType leftType;
        public DeviceType rightType;
        /** The device in use, readable as deviceType and device. */
        public DeviceType deviceType;
        /**
         * device and deviceType are independent fields; nothing here keeps them equal, so the
         * poster sets both.
         */
        public DeviceType device;
        /** Touch state; 3 when both grips are held. Readable as touch, state and status. */
        public int touch;
        /**
         * touch, state and status are also separate ints that the poster must fill one by one.
         */
        public int state;
        public int status;
    }

    /** Battery and firmware of the grips. */
    public static class DeviceInfoEvent {
        /**
         * info is a final reference to a mutable holder: posters fill its fields but cannot
         * replace it.
         */
        public final DeviceInfo info = new DeviceInfo();
    }

    public static class DeviceInfo {
        public int voltageLeft;
        public int voltageRight;
        public int versionMajor;
        public int versionMinor;
    }

    /** Battery voltage of both grips (mV). */
    public static class VoltageEvent {
        /**
         * Like DeviceInfoEvent, only the fields of info are written, never the reference.
         */
        public final Voltage info = new Voltage();
    }

    public static class Voltage {
        public int leftVoltage;
        public int rightVoltage;
    }

    /** A course was chosen on the grip. */
    public static class CourseEvent {
        public int courseId;
    }

    /** The distance between the hands changed (push-ups). */
    public static class DistanceEvent {
    }

    /** Result of a command; code 0 is success. */
    public static class ConnectionEvent {
        public int code;
    }

    /** Result of a grip command, as state; 0 is success, anything else asks for a resend. */
    public static class GripConnectionEvent {
        public int state;
    }

    /** A raw motion sample. */
    public static class SampleEvent {
        public SensorSample sample;
    }

    /** The grip asks the app to send its state again. */
    public static class RefreshEvent {
    }
}
