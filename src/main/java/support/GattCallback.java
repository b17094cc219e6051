/*
 * Sits between the Android Bluetooth stack and the app. Link changes go to the Callback given at
 * construction, and every notified frame is decoded in onFrame and posted on the default EventBus.
 * Once connected, it remembers the GATT and starts service discovery, whose result returns through
 * onServicesDiscovered. Action frames update ActionDataManager before their event is posted.
 * Sample frames keep the latest SensorSample so the next action event can carry it. Results reach
 * the app only through EventBus subscribers, since nothing is returned.
 */
package support;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;

import de.greenrobot.event.EventBus;

import app.ui.adapter.ActionData;
import app.ui.adapter.ActionDataManager;
import app.ui.adapter.ExerciseEvents;
import app.ui.adapter.SensorSample;

/**
 * GATT callback of the grip: reports connection changes to its Callback (asking for service
 * discovery once connected; the grip offers service fff0 with fff3 to write and fff4 to notify),
 * and decodes the frames the grip notifies on fff4 into EventBus events. Byte 0 is the frame type, 16-bit values are
 * big-endian (see CommandFactory for the commands that ask for them):
 * <pre>
 * 80                          ready (answer to wakeup)          -> GripCanBeUsedEvent
 * 81 LT RT TT                 grips status: device types, touch -> GripsStatusEvent
 * 82 (20 bytes, below)        action state                      -> ActionData, ActionEvent
 * 83 VVVV vvvv MA MI LT RT    voltages (mV), firmware version   -> DeviceInfoEvent, VoltageEvent
 * 84 CCCC                     course chosen on the grip         -> CourseEvent
 * 85                          push-up hand distance changed     -> DistanceEvent
 * 86 KK RR                    result RR (0 ok) of command KK    -> ConnectionEvent, GripConnectionEvent
 * 87 MO FL ax ay az gx gy gz  raw sample, six signed 16-bit     -> SampleEvent
 * 88                          grip asks for a refresh           -> RefreshEvent
 * 90 SSSS RR                  firmware block SSSS result RR     -> OtaAckEvent
 * action frame: 82 | device | id(2) | seq(2) | timestamp(2) | level | touch | direction |
 *               steps(signed) | left pressure(2) | right pressure(2) | band left | band right |
 *               left type | right type
 * </pre>
 */
public class GattCallback extends BluetoothGattCallback {
    private static final String TAG = GattCallback.class.getSimpleName();

    /**
     * Frame type values of byte 0. They are compared after u8, so a byte 0x82, which Java reads as
     * -126, matches 130.
     */
    public static final int FRAME_READY = 0x80;
    public static final int FRAME_STATUS = 0x81;
    public static final int FRAME_ACTION = 0x82;
    public static final int FRAME_DEVICE_INFO = 0x83;
    public static final int FRAME_COURSE = 0x84;
    public static final int FRAME_DISTANCE = 0x85;
    public static final int FRAME_RESULT = 0x86;
    public static final int FRAME_SAMPLE = 0x87;
    public static final int FRAME_REFRESH = 0x88;
    public static final int FRAME_OTA_ACK = 0x90;

    /**
     * Link notifications, one per state change. onConnectFailed covers both a failed connect and a
     * failed service discovery.
     */
    public interface Callback {
        void onConnected();

        void onDisconnected();

        void onServicesDiscovered();

        void onConnecting();

        void onDisconnecting();

        void onConnectFailed();
    }

    /**
     * Result of one firmware-update command (sequence 0 start, 1.. blocks, 0xFFFF end).
     */
    public static class OtaAckEvent {
        public final int seq;
        public final int code;

        public OtaAckEvent(int seq, int code) {
            this.seq = seq;
            this.code = code;
        }
    }

    private final Callback callback;
    /** The GATT whose link is up, if any; a new connection attempt uses a new one. */
    private volatile BluetoothGatt linkedGatt;
    /**
     * The most recent decoded raw sample. It is null until the first sample frame arrives.
     */
    private volatile SensorSample lastSample;

    public GattCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // An error before the link was up is a failed connect; after it, a lost link.
        if (status != BluetoothGatt.GATT_SUCCESS && newState != BluetoothProfile.STATE_CONNECTED && linkedGatt != gatt) {
            Log.w(TAG, "connect failed, state " + newState + " status " + status);
            callback.onConnectFailed();
            return;
        }
        switch (newState) {
            case BluetoothProfile.STATE_CONNECTED:
                // Remembered before discovery starts, so a later error status on this GATT counts
                // as a lost link.
                linkedGatt = gatt;
                callback.onConnected();
                // Discovery is asynchronous, and its outcome arrives in onServicesDiscovered.
                gatt.discoverServices();
                break;
            case BluetoothProfile.STATE_CONNECTING:
                callback.onConnecting();
                break;
            case BluetoothProfile.STATE_DISCONNECTING:
                callback.onDisconnecting();
                break;
            case BluetoothProfile.STATE_DISCONNECTED:
                linkedGatt = null;
                callback.onDisconnected();
                break;
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            callback.onServicesDiscovered();
        } else {
            // A failed discovery is reported the same way as a failed connect.
            callback.onConnectFailed();
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // This form reads the value from the characteristic. The platform calls one overload or
        // the other, and both lead to onFrame.
        onFrame(characteristic.getValue());
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        onFrame(value);
    }

    /**
     * Decodes one notified frame and posts what it carries. Short or unknown frames are dropped.
     */
    public void onFrame(byte[] frame) {
        if (frame == null || frame.length == 0) {
            return;
        }
        Log.d(TAG, "notify: " + HexUtils.format(frame));
        EventBus bus = EventBus.getDefault();
        switch (u8(frame, 0)) {
            case FRAME_READY:
                bus.post(new GripCanBeUsedEvent());
                break;
            case FRAME_STATUS:
                // Each case needs enough bytes for every offset it reads. Shorter frames of a
                // known type are dropped without a log.
                if (frame.length >= 4) {
                    bus.post(decodeStatus(frame));
                }
                break;
            case FRAME_ACTION:
                if (frame.length >= 20) {
                    ActionData data = decodeAction(frame);
                    // Stored before posting, so a subscriber that reads ActionDataManager sees
                    // this frame.
                    ActionDataManager.getInstance().setActionData(data);
                    ExerciseEvents.ActionEvent actionEvent = new ExerciseEvents.ActionEvent(data);
                    // The raw-sample screens read the latest sample along with each action.
                    actionEvent.sample = lastSample;
                    bus.post(actionEvent);
                }
                break;
            case FRAME_DEVICE_INFO:
                if (frame.length >= 9) {
                    ExerciseEvents.DeviceInfoEvent infoEvent = new ExerciseEvents.DeviceInfoEvent();
                    // Example: bytes 0x0C 0xE4 at offsets 1 and 2 read as 3300 mV.
                    infoEvent.info.voltageLeft = u16(frame, 1);
                    infoEvent.info.voltageRight = u16(frame, 3);
                    infoEvent.info.versionMajor = u8(frame, 5);
                    infoEvent.info.versionMinor = u8(frame, 6);
                    bus.post(infoEvent);
                    // The same voltages are posted again in a VoltageEvent for subscribers of that
                    // type.
                    ExerciseEvents.VoltageEvent voltageEvent = new ExerciseEvents.VoltageEvent();
                    voltageEvent.info.leftVoltage = infoEvent.info.voltageLeft;
                    voltageEvent.info.rightVoltage = infoEvent.info.voltageRight;
                    bus.post(voltageEvent);
                }
                break;
            case FRAME_COURSE:
                if (frame.length >= 3) {
                    ExerciseEvents.CourseEvent courseEvent = new ExerciseEvents.CourseEvent();
                    courseEvent.courseId = u16(frame, 1);
                    bus.post(courseEvent);
                }
                break;
            case FRAME_DISTANCE:
                bus.post(new ExerciseEvents.DistanceEvent());
                break;
            case FRAME_RESULT:
                if (frame.length >= 3) {
                    // Only the result byte is decoded. Both events carry it, ConnectionEvent as
                    // code and GripConnectionEvent as state.
                    int code = u8(frame, 2);
                    ExerciseEvents.ConnectionEvent connectionEvent = new ExerciseEvents.ConnectionEvent();
                    connectionEvent.code = code;
                    bus.post(connectionEvent);
                    ExerciseEvents.GripConnectionEvent gripEvent = new ExerciseEvents.GripConnectionEvent();
                    gripEvent.state = code;
                    bus.post(gripEvent);
                }
                break;
            case FRAME_SAMPLE:
                // 15 bytes: type, mode, flag and six 16-bit axes.
                if (frame.length >= 15) {
                    SensorSample sample = new SensorSample();
                    sample.mode = u8(frame, 1);
                    sample.flag = u8(frame, 2);
                    sample.ax = s16(frame, 3);
                    sample.ay = s16(frame, 5);
                    sample.az = s16(frame, 7);
                    sample.gx = s16(frame, 9);
                    sample.gy = s16(frame, 11);
                    sample.gz = s16(frame, 13);
                    // Stored for the next action event before this sample's own event is posted.
                    lastSample = sample;
                    ExerciseEvents.SampleEvent sampleEvent = new ExerciseEvents.SampleEvent();
                    sampleEvent.sample = sample;
                    bus.post(sampleEvent);
                }
                break;
            case FRAME_REFRESH:
                bus.post(new ExerciseEvents.RefreshEvent());
                break;
            case FRAME_OTA_ACK:
                if (frame.length >= 4) {
                    // The sequence comes from bytes 1 and 2, the result from byte 3.
                    bus.post(new OtaAckEvent(u16(frame, 1), u8(frame, 3)));
                }
                break;
            default:
                Log.w(TAG, "unknown frame " + HexUtils.format(frame));
                break;
        }
    }

    private static ExerciseEvents.GripsStatusEvent decodeStatus(byte[] frame) {
        ExerciseEvents.GripsStatusEvent event = new ExerciseEvents.GripsStatusEvent();
        event.leftType = DeviceType.getType(u8(frame, 1));
        event.rightType = DeviceType.getType(u8(frame, 2));
        // The right grip names the device; with nothing valid there, the left one does.
        event.deviceType = DeviceType.isValidType(event.rightType) ? event.rightType : event.leftType;
        event.device = event.deviceType;
        event.touch = u8(frame, 3);
        // The touch byte is copied into touch, state and status alike.
        event.state = event.touch;
        event.status = event.touch;
        return event;
    }

    private static ActionData decodeAction(byte[] frame) {
        ActionData data = new ActionData();
        data.deviceType = u8(frame, 1);
        data.courseId = u16(frame, 2);
        data.id = u16(frame, 4);
        // Only 16 bits, so the value wraps after 65535.
        data.timestamp = u16(frame, 6);
        data.level = u8(frame, 8);
        data.action = u8(frame, 9);
        data.direction = u8(frame, 10);
        // Read without masking so it stays signed: 0xFE gives -2, within -128 to 127.
        data.steps = frame[11];
        data.leftPressure = u16(frame, 12);
        data.rightPressure = u16(frame, 14);
        data.leftValue = u8(frame, 16);
        data.rightValue = u8(frame, 17);
        data.leftType = DeviceType.getType(u8(frame, 18));
        data.rightType = DeviceType.getType(u8(frame, 19));
        return data;
    }

    static int u8(byte[] b, int i) {
        // Masks away sign extension: byte -1 gives 255.
        return b[i] & 0xFF;
    }

    static int u16(byte[] b, int i) {
        // Big-endian: bytes 0x01 0x2C give 300. b must hold index i + 1.
        return ((b[i] & 0xFF) << 8) | (b[i + 1] & 0xFF);
    }

    static int s16(byte[] b, int i) {
        // Casting to short turns the top bit into a sign: FF 38 gives 65336, then -200.
        return (short) u16(b, i);
    }
}
