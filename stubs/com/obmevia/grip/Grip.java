/*
 * Stand-in for the Bluetooth grip device, which is not on this machine: the grip itself (its GATT
 * service, the commands it answers and the frames it notifies). GripStandIn (src/test/java, same
 * package) puts it on Robolectric's Bluetooth shadows.
 */
package com.obmevia.grip;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * A plain stand-in for one grip (the pair of handles the app connects to as one BLE device). It
 * offers service fff0 with fff3 (the app writes commands) and fff4 (the grip notifies frames),
 * answers the commands the app's support.CommandFactory builds and notifies the frames
 * support.GattCallback decodes. What the grip sends comes from what it is told: {@link #doReps}
 * moves the grips through repetitions, {@link #squeeze} presses them, {@link #chooseCourse} and
 * {@link #plugInto} stand for the buttons and the device the grips sit in.
 * <p>
 * Frames are notified through the {@link Link} of the connection that is up, on the main looper,
 * and only after the app woke the grip (command 01); from then on every change of the action state
 * goes out as an 82 frame.
 */
public class Grip {
    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Pressure on each grip at the bottom of a repetition when no squeeze is going on. */
    public static final int DEFAULT_REP_FORCE = 2000;
    /** Ab wheel steps out and back in one repetition. */
    public static final int STEPS_PER_REP = 10;
    /** Hold quality of a repetition (0..3, 3 = good). */
    public static final int GOOD_LEVEL = 3;
    /** Touch state while both grips are held. */
    public static final int HELD = 3;
    /** One g on the sample axes. */
    private static final int ONE_G = 4096;

    /** Where the frames go: the notify characteristic of the connection that is up. */
    public interface Link {
        void send(byte[] frame);
    }

    private final String address;
    private final String name;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Link link;
    private boolean awake;

    // the action state, as the 82 frame carries it
    private DeviceType leftType = DeviceType.PUSH_UP;
    private DeviceType rightType = DeviceType.PUSH_UP;
    private int courseId = defaultCourse(DeviceType.PUSH_UP);
    private int seq;
    private int timestamp;
    private long sessionStart = SystemClock.uptimeMillis();
    private boolean held = true;
    private int direction;
    private int steps;
    private int pressure;
    private int bandLeft;
    private int bandRight;
    private boolean bandMode;
    private int sampleMode;

    private int voltageLeft = 4000;
    private int voltageRight = 4000;
    private int versionMajor = 1;
    private int versionMinor = 0;

    // firmware update
    private int otaSize = -1;
    private int otaNextSeq;
    private ByteArrayOutputStream otaImage;
    private byte[] firmwareImage;

    public Grip(String address) {
        this.address = address.toUpperCase();
        // the name the app gives a grip: "MoveIt_" and characters 12, 13, 15, 16 of the address
        this.name = "MoveIt_" + this.address.substring(12, 14) + this.address.substring(15, 17);
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    /** The grip's GATT service: fff3 to write commands to, fff4 to be notified on. */
    public BluetoothGattService createService() {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        return service;
    }

    // ---- the radio side ----

    /** A connection came up; the grip sleeps until the app wakes it. */
    public synchronized void onConnected(Link link) {
        this.link = link;
        awake = false;
    }

    public synchronized void onDisconnected(Link link) {
        if (this.link == link) {
            this.link = null;
            awake = false;
            otaSize = -1;
        }
    }

    /** One command the app wrote to fff3 (see support.CommandFactory). */
    public synchronized void onWrite(byte[] command) {
        if (command == null || command.length == 0) {
            return;
        }
        switch (command[0]) {
            case 0x01: // wakeup
                awake = true;
                send(new byte[]{(byte) 0x80});
                break;
            case 0x02: // grips status
                send(new byte[]{(byte) 0x81, (byte) leftType.ordinal(), (byte) rightType.ordinal(), (byte) touch()});
                break;
            case 0x03: // grip info
                send(actionFrame());
                break;
            case 0x04: // device info
                send(new byte[]{(byte) 0x83, (byte) (voltageLeft >> 8), (byte) voltageLeft,
                        (byte) (voltageRight >> 8), (byte) voltageRight, (byte) versionMajor, (byte) versionMinor,
                        (byte) leftType.ordinal(), (byte) rightType.ordinal()});
                break;
            case 0x05: // start: rep sequence and timestamp start over
                restartSession();
                changed();
                break;
            case 0x06: // stop: nothing changes on the grip, action frames keep coming
                break;
            case 0x07: // reset
                if (command.length < 2) {
                    result(command[0], 1);
                    break;
                }
                if (command[1] == 0) {
                    restartSession();
                    direction = 0;
                    steps = 0;
                    pressure = 0;
                    bandLeft = 0;
                    bandRight = 0;
                } else if (command[1] == 1) {
                    direction = 0;
                    steps = 0;
                    pressure = 0;
                } else {
                    bandLeft = 0;
                    bandRight = 0;
                }
                result(command[0], 0);
                changed();
                break;
            case 0x08: // mode
                bandMode = command.length > 1 && command[1] == 1;
                result(command[0], command.length > 1 ? 0 : 1);
                break;
            case 0x09: // raw samples; the same mode again leaves the stream as it is
                int mode = command.length > 1 ? command[1] & 0xFF : 0;
                if (mode != sampleMode) {
                    sampleMode = mode;
                    sample();
                }
                break;
            case 0x10:
                otaStart(command);
                break;
            case 0x11:
                otaData(command);
                break;
            case 0x12:
                otaEnd(command);
                break;
            default:
                break;
        }
    }

    // ---- what the grip is told to do ----

    /**
     * Does count repetitions of the grip's current course, one every paceMillis (from now, on the
     * main looper clock), with the force of the current squeeze or DEFAULT_REP_FORCE. Each
     * repetition is two action frames: the press (direction down, the sequence unchanged) and the
     * return, which carries the next sequence number and timestamp, so the app counts it once.
     */
    public void doReps(int count, long paceMillis) {
        doReps(courseId, count, paceMillis);
    }

    /**
     * The same for the exercise with this course id (the id the grip reports, e.g. 0x1002; its high
     * digit is the device). Grips that are not in that device are moved into it first.
     */
    public void doReps(final int courseId, int count, long paceMillis) {
        synchronized (this) {
            DeviceType type = DeviceType.getType(courseId);
            if (DeviceType.isValidType(type) && type != leftType) {
                plugInto(type);
            }
        }
        long start = SystemClock.uptimeMillis();
        for (int i = 0; i < count; i++) {
            long at = start + i * paceMillis;
            handler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    press(courseId);
                }
            }, this, at);
            handler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    release(courseId);
                }
            }, this, at + paceMillis / 2);
        }
    }

    /** Presses both grips with this force (0 lets go); the grips report it at once. */
    public synchronized void squeeze(int force) {
        pressure = Math.max(0, Math.min(0xFFFF, force));
        direction = pressure > 0 ? 1 : 0;
        changed();
    }

    /** Hands on or off the grips. */
    public synchronized void setHeld(boolean held) {
        this.held = held;
        changed();
    }

    /** The course chosen with the grip's buttons; the following repetitions carry its id. */
    public synchronized void chooseCourse(int courseId) {
        this.courseId = courseId;
        send(new byte[]{(byte) 0x84, (byte) (courseId >> 8), (byte) courseId});
    }

    /** Both grips go into this device; the grip asks the app to read its state again. */
    public synchronized void plugInto(DeviceType type) {
        leftType = type;
        rightType = type;
        courseId = defaultCourse(type);
        send(new byte[]{(byte) 0x88});
    }

    public synchronized void setBattery(int leftMillivolts, int rightMillivolts) {
        voltageLeft = leftMillivolts;
        voltageRight = rightMillivolts;
    }

    public synchronized void setFirmwareVersion(int major, int minor) {
        versionMajor = major;
        versionMinor = minor;
    }

    /** The image of the last completed firmware update, or null. */
    public synchronized byte[] getFirmwareImage() {
        return firmwareImage;
    }

    // ---- inside the grip ----

    private synchronized void press(int course) {
        courseId = course;
        direction = 1;
        changed(repForce(), STEPS_PER_REP);
    }

    private synchronized void release(int course) {
        courseId = course;
        direction = 0;
        seq = (seq + 1) & 0xFFFF;
        // tenths of a second since the session began, always later than the last one and never 0
        int now = (int) ((SystemClock.uptimeMillis() - sessionStart) / 100L) & 0xFFFF;
        timestamp = Math.max(now, timestamp + 1) & 0xFFFF;
        if (timestamp == 0) {
            timestamp = 1;
        }
        changed();
    }

    private int repForce() {
        return pressure > 0 ? pressure : DEFAULT_REP_FORCE;
    }

    private void restartSession() {
        seq = 0;
        timestamp = 0;
        sessionStart = SystemClock.uptimeMillis();
    }

    private void changed() {
        changed(pressure, 0);
    }

    /** Sends the action state, with the given pressure and ab wheel steps (the grips in motion). */
    private void changed(int force, int wheelSteps) {
        steps = leftType == DeviceType.AB_WHEEL ? wheelSteps : 0;
        if (bandMode || leftType == DeviceType.RESISTANT_BAND) {
            bandLeft = direction > 0 ? Math.min(100, force / 25) : 0;
            bandRight = bandLeft;
        }
        sample();
        send(actionFrame(force));
    }

    private byte[] actionFrame() {
        return actionFrame(pressure);
    }

    private byte[] actionFrame(int force) {
        return new byte[]{(byte) 0x82, (byte) leftType.ordinal(), (byte) (courseId >> 8), (byte) courseId,
                (byte) (seq >> 8), (byte) seq, (byte) (timestamp >> 8), (byte) timestamp,
                (byte) (held ? GOOD_LEVEL : 0), (byte) touch(), (byte) direction, (byte) steps,
                (byte) (force >> 8), (byte) force, (byte) (force >> 8), (byte) force,
                (byte) bandLeft, (byte) bandRight, (byte) leftType.ordinal(), (byte) rightType.ordinal()};
    }

    /** In sample mode, the motion as the grip's sensor sees it: pressing down pulls along z. */
    private void sample() {
        if (sampleMode == 0) {
            return;
        }
        int az = direction > 0 ? ONE_G - ONE_G / 2 : ONE_G;
        int gx = direction > 0 ? 300 : 0;
        send(new byte[]{(byte) 0x87, (byte) sampleMode, (byte) direction, 0, 0, 0, 0,
                (byte) (az >> 8), (byte) az, (byte) (gx >> 8), (byte) gx, 0, 0, 0, 0});
    }

    private int touch() {
        return held ? HELD : 0;
    }

    private void result(byte command, int code) {
        send(new byte[]{(byte) 0x86, command, (byte) code});
    }

    private void otaAck(int seq, int code) {
        send(new byte[]{(byte) 0x90, (byte) (seq >> 8), (byte) seq, (byte) code});
    }

    private void otaStart(byte[] command) {
        if (command.length < 5) {
            otaAck(0, 1);
            return;
        }
        otaSize = ((command[1] & 0xFF) << 24) | ((command[2] & 0xFF) << 16) | ((command[3] & 0xFF) << 8) | (command[4] & 0xFF);
        otaNextSeq = 1;
        otaImage = new ByteArrayOutputStream();
        otaAck(0, otaSize > 0 ? 0 : 1);
    }

    private void otaData(byte[] command) {
        int blockSeq = command.length >= 3 ? ((command[1] & 0xFF) << 8) | (command[2] & 0xFF) : 0;
        int length = command.length - 3;
        // a block out of turn or past the announced size is refused; the app sends it again
        if (otaSize <= 0 || blockSeq != otaNextSeq || length <= 0 || otaImage.size() + length > otaSize) {
            otaAck(blockSeq, 1);
            return;
        }
        otaImage.write(command, 3, length);
        otaNextSeq++;
        otaAck(blockSeq, 0);
    }

    private void otaEnd(byte[] command) {
        int checksum = command.length >= 3 ? ((command[1] & 0xFF) << 8) | (command[2] & 0xFF) : -1;
        if (otaSize <= 0 || otaImage.size() != otaSize) {
            otaAck(0xFFFF, 1);
            return;
        }
        byte[] image = otaImage.toByteArray();
        int sum = 0;
        for (byte b : image) {
            sum += b & 0xFF;
        }
        if ((sum & 0xFFFF) != checksum) {
            otaAck(0xFFFF, 2);
            return;
        }
        firmwareImage = image;
        otaSize = -1;
        otaAck(0xFFFF, 0);
    }

    private void send(byte[] frame) {
        Link l = link;
        if (l != null && awake) {
            l.send(frame);
        }
    }

    private static int defaultCourse(DeviceType type) {
        return (type.ordinal() << 12) | 1;
    }
}
