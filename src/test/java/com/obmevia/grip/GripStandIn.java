/*
 * Stand-in for the Bluetooth grip device (not on this machine): puts the grips (stubs/com/obmevia/grip/Grip.java)
 * on Robolectric's Bluetooth shadows. It lives under src/test/java because Robolectric is a
 * test-scope library; the grip itself, which needs only Android's classes, stays in stubs/.
 */
package com.obmevia.grip;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.os.SystemClock;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

/**
 * Turns Bluetooth on and adds grips to it: each grip is bonded, shows up in a LE scan (named
 * "MoveIt_xxxx", advertising service fff0) and answers connectGatt: the link comes up, discovery
 * finds service fff0, what the app writes to fff3 reaches the grip and the grip's frames arrive
 * as fff4 notifications. Every GATT callback reaches the app on the main looper, after the call
 * that caused it returned, as a radio's would.
 * <pre>
 * Grip grip = GripStandIn.install();                       // before the app connects
 * MoveITBLEManager.getInstance().connect(grip.getAddress());
 * grip.doReps(10, 1500);                                   // then let the main looper run
 * </pre>
 */
public final class GripStandIn {
    /**
     * The address the no-argument install() uses.
     */
    public static final String DEFAULT_ADDRESS = "C4:BE:84:71:A2:3D";

    private GripStandIn() {
    }

    /** Bluetooth on, with one grip at DEFAULT_ADDRESS. */
    public static Grip install() {
        return install(DEFAULT_ADDRESS);
    }

    /** Bluetooth on, and one more grip at this address (call again for several grips). */
    public static Grip install(String address) {
        final Grip grip = new Grip(address);
        // Bluetooth is switched on again on every call; this does no harm when several grips are
        // installed.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter shadowAdapter = Shadow.extract(adapter);
        shadowAdapter.setEnabled(true);

        // The device object for this address is configured through its shadow: name, LE type, the
        // grip's service UUID and bonded state.
        BluetoothDevice device = adapter.getRemoteDevice(grip.getAddress());
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(grip.getName());
        shadowDevice.setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadowDevice.setUuids(new ParcelUuid[]{new ParcelUuid(Grip.SERVICE)});
        shadowDevice.setBondState(BluetoothDevice.BOND_BONDED);
        // Runs for every new GATT that the app opens to this device, so each connectGatt gets its
        // own Radio and its own copy of the grip's service.
        shadowDevice.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt gatt) {
                attach(grip, gatt);
            }
        });

        // The new device is added to a copy of the existing bonded set, so grips from earlier
        // calls stay bonded.
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        shadowAdapter.setBondedDevices(bonded);

        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        // Without a scanner, the grip is still bonded and connectable, but it never appears in a
        // scan.
        if (scanner != null) {
            ShadowBluetoothLeScanner shadowScanner = Shadow.extract(scanner);
            // Each scan result has a fixed RSSI of -55 and is timestamped when the grip is
            // installed.
            shadowScanner.addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(advertisement(grip)), -55,
                    SystemClock.elapsedRealtimeNanos()));
        }
        return grip;
    }

    /** Flags, the 16-bit service list (fff0) and the complete local name. */
    private static byte[] advertisement(Grip grip) {
        byte[] name = grip.getName().getBytes(StandardCharsets.US_ASCII);
        // Size: 3 bytes for the flags structure, 4 for the service list, and 2 header bytes plus
        // the name. An 11-character name gives 20 bytes.
        byte[] data = new byte[3 + 4 + 2 + name.length];
        int i = 0;
        // Each structure is a length byte, which counts the type byte plus the data, then the type
        // byte, then the data.
        data[i++] = 2;
        data[i++] = 0x01;
        data[i++] = 0x06;
        data[i++] = 3;
        data[i++] = 0x03;
        // The 16-bit UUID fff0 is written low byte first.
        data[i++] = (byte) 0xF0;
        data[i++] = (byte) 0xFF;
        // The length counts the type byte, hence the + 1.
        data[i++] = (byte) (name.length + 1);
        data[i++] = 0x09;
        System.arraycopy(name, 0, data, i, name.length);
        return data;
    }

    /** A new GATT of the app for this grip: give it the grip's service and bring the link up. */
    private static void attach(Grip grip, BluetoothGatt gatt) {
        ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
        BluetoothGattService service = grip.createService();
        // The service is made discoverable, so the app's service discovery finds it; the notify
        // characteristic is cleared for the app to enable notifications on.
        shadowGatt.addDiscoverableService(service);
        BluetoothGattCharacteristic notify = service.getCharacteristic(Grip.NOTIFY);
        shadowGatt.allowCharacteristicNotification(notify);
        // The app's callback is read before setGattCallback replaces it, so Radio wraps the
        // original callback and forwards everything to it.
        shadowGatt.setGattCallback(new Radio(grip, gatt, shadowGatt, shadowGatt.getGattCallback(), notify));
        // The connection state change that results passes through Radio, which tells the grip
        // before it posts the event to the app.
        gatt.connect();
    }

    /**
     * Stands between the GATT shadow and the app's callback: hands the app's fff3 writes to the
     * grip, the grip's frames to the app as fff4 notifications, and every callback to the app on
     * the main looper. Nothing reaches the app once its GATT is closed.
     */
    private static final class Radio extends BluetoothGattCallback implements Grip.Link {
        /**
         * Every callback is posted here, so the app receives it on the main looper, in posting
         * order, and only after the call that caused it has returned.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Grip grip;
        private final BluetoothGatt gatt;
        private final ShadowBluetoothGatt shadowGatt;
        private final BluetoothGattCallback app;
        private final BluetoothGattCharacteristic notify;

        Radio(Grip grip, BluetoothGatt gatt, ShadowBluetoothGatt shadowGatt, BluetoothGattCallback app,
              BluetoothGattCharacteristic notify) {
            this.grip = grip;
            this.gatt = gatt;
            this.shadowGatt = shadowGatt;
            this.app = app;
            this.notify = notify;
        }

        /**
         * The closed check runs when the callback executes, not when it is posted, so callbacks
         * still queued when the app closes its GATT are dropped.
         */
        private void deliver(final Runnable callback) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!shadowGatt.isClosed()) {
                        callback.run();
                    }
                }
            });
        }

        @Override
        public void send(final byte[] frame) {
            // Frames the grip sends while the link is down or closed are dropped at once and never
            // queued.
            if (shadowGatt.isClosed() || !shadowGatt.isConnected()) {
                return;
            }
            deliver(new Runnable() {
                @Override
                public void run() {
                    // The value is set on the characteristic before the callback, so getValue
                    // inside the app's handler matches the frame. The clone keeps the grip's array
                    // apart from anything the app does with the bytes it receives.
                    notify.setValue(frame);
                    app.onCharacteristicChanged(gatt, notify, frame.clone());
                }
            });
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            // The grip learns of the state change synchronously; the app hears of it only when the
            // looper runs the posted callback.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                grip.onConnected(this);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                grip.onDisconnected(this);
            }
            deliver(new Runnable() {
                @Override
                public void run() {
                    app.onConnectionStateChange(g, status, newState);
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    app.onServicesDiscovered(g, status);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt g, final BluetoothGattCharacteristic characteristic,
                                          final int status) {
            // Only writes to the grip's write characteristic that carry a value reach the grip.
            // The clone keeps a later setValue by the app from changing what the grip received.
            if (Grip.WRITE.equals(characteristic.getUuid()) && characteristic.getValue() != null) {
                // The grip receives the write before the app gets its write-complete callback.
                grip.onWrite(characteristic.getValue().clone());
            }
            deliver(new Runnable() {
                @Override
                public void run() {
                    app.onCharacteristicWrite(g, characteristic, status);
                }
            });
        }

        /**
         * Descriptor, MTU and RSSI callbacks carry nothing for the grip and are only moved onto
         * the main looper.
         */
        @Override
        public void onDescriptorWrite(final BluetoothGatt g, final BluetoothGattDescriptor descriptor, final int status) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    app.onDescriptorWrite(g, descriptor, status);
                }
            });
        }

        @Override
        public void onMtuChanged(final BluetoothGatt g, final int mtu, final int status) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    app.onMtuChanged(g, mtu, status);
                }
            });
        }

        @Override
        public void onReadRemoteRssi(final BluetoothGatt g, final int rssi, final int status) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    app.onReadRemoteRssi(g, rssi, status);
                }
            });
        }
    }
}
