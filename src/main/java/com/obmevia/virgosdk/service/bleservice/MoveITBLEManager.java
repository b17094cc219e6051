/*
 * Keeps one Bluetooth LE GATT connection to a grip device and reports each state change as a
 * BleConnectionEvent on EventBus. The single instance is created by initialize(context), and
 * getInstance throws until that has run. connect either reuses the open GATT for the same address
 * or opens a new one, and queues a 30-second timeout that marks the attempt CONNECT_FAILED unless
 * services are discovered first. GattCallback drives the status; on service discovery,
 * notifications on fff4 are enabled and a timer writes a wakeup command to fff3 every 100 ms. That
 * timer stops on disconnect, closeGatt, connect failure, link loss or a GripCanBeUsedEvent.
 */
package com.obmevia.virgosdk.service.bleservice;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.obmevia.virgosdk.common.cache.UserInfoCache;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.UUID;

import org.apache.log4j.Logger;

import app.ui.adapter.ActionDataManager;
import app.ui.adapter.BleConnectionEvent;
import support.CommandFactory;
import app.ui.adapter.CountDownTimer2;
import support.GattCallback;
import support.GripCanBeUsedEvent;
import support.HexUtils;
import app.ui.adapter.LogConfig;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MoveITBLEManager {
    private static final String TAG = MoveITBLEManager.class.getSimpleName();

    private Logger logger = LogConfig.getLogger(TAG);
    private final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private String deviceAddress;
    private BluetoothGatt bluetoothGatt = null;
    private boolean connectRequested = false;
    private volatile boolean reconnectEnabled = true;

    public void setReconnectEnabled(boolean reconnectEnabled) {
        this.reconnectEnabled = reconnectEnabled;
    }

    /**
     * Cleared by every connect call; otherwise changed only through setReconnecting.
     */
    private volatile boolean reconnecting = false;
    public boolean isReconnecting() {
        return reconnecting;
    }

    public void setReconnecting(boolean reconnecting) {
        this.reconnecting = reconnecting;
    }

    private static MoveITBLEManager instance;

    private MoveITBLEStatus status;

    private Context context;

    // connect gatt and discover
    public enum MoveITBLEStatus {
        DISCONNECTING,
        DISCONNECTED,
        CONNECTING,
        CONNECTED,
        SERVICES_DISCOVERED,
        PAIRING_SUCCESS,
        CONNECT_FAILED
    }

    public MoveITBLEStatus getStatus() {
        return status;
    }

    /**
     * Synchronized so the field write and the event post happen together. Subscribers see every
     * transition made here, but disconnect writes status directly and posts nothing.
     */
    public synchronized void updateStatus(MoveITBLEStatus status) {
        logger.debug("Move It Ble Status:" + status);
        this.status = status;
        EventBus.getDefault().post(new BleConnectionEvent(status));
    }

    private void initWakeupTimer() {
        // The length is Integer.MAX_VALUE ms (about 24.8 days) with a 100 ms tick, so in practice
        // it runs until cancel() is called.
        wakeupTimer = new CountDownTimer2(Integer.MAX_VALUE, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                byte[] commandByte = CommandFactory.createWakeupCommand();
                logger.debug("wakeup cmd: " + HexUtils.format(commandByte));
                // Goes through the singleton, so it writes on whatever GATT the manager holds at
                // that tick; if there is none, nothing is sent.
                getInstance().writeCommand(commandByte);
            }

            @Override
            public void onFinish() {
            }
        };
    }

    /**
     * Only the first call creates the instance; later calls ignore their context. The
     * TimeoutHandler is built here too, so this must run on a thread that has a Looper.
     */
    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new MoveITBLEManager(context);
        }
    }

    public static synchronized MoveITBLEManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(MoveITBLEManager.class.getSimpleName() + " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    /**
     * The wakeup timer is built before anything else, because the GATT callbacks and disconnect
     * call cancel() on it. Registering with EventBus is what lets onEventMainThread receive
     * GripCanBeUsedEvent.
     */
    private MoveITBLEManager(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);

        initWakeupTimer();
        status = MoveITBLEStatus.DISCONNECTED;
        if (!UserInfoCache.getInstance().getGripsMac().isEmpty()) {
        }

        timeoutHandler = new TimeoutHandler(this);
        IntentFilter stateFilter = new IntentFilter();
        stateFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        this.context.registerReceiver(bluetoothStateReceiver, stateFilter);
    }

    private static final int MESSAGE_WHAT_CONNECTION_TIMER = 1;
    private TimeoutHandler timeoutHandler;

    /**
     * Holds the manager through a WeakReference, so a pending 30-second message does not keep the
     * manager reachable.
     */
    static class TimeoutHandler extends Handler {
        private final WeakReference<MoveITBLEManager> managerRef;

        private TimeoutHandler(MoveITBLEManager manager) {
            managerRef = new WeakReference<MoveITBLEManager>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_WHAT_CONNECTION_TIMER:
                    MoveITBLEManager manager = managerRef.get();
                    // If the manager has been collected, CONNECT_FAILED is still posted so
                    // listeners are not left waiting.
                    if (manager == null) {
                        EventBus.getDefault().post(new BleConnectionEvent(MoveITBLEStatus.CONNECT_FAILED));
                        return;
                    }
                    // A late timeout is ignored once discovery has finished. For example, a
                    // connect at t=0 whose services arrive at t=5 s has already had the message
                    // removed. If the link is still CONNECTING at t=30 s, the status becomes
                    // CONNECT_FAILED.
                    if (manager.getStatus() != MoveITBLEStatus.SERVICES_DISCOVERED) {
                        manager.updateStatus(MoveITBLEStatus.CONNECT_FAILED);
                    }
                    break;
            }
        }
    }

    private GattCallback gattCallback = new GattCallback(new GattCallback.Callback() {
        @Override
        public void onConnected() {
            updateStatus(MoveITBLEStatus.CONNECTED);
        }

        @Override
        public void onDisconnected() {
            wakeupTimer.cancel();
            // A drop while CONNECTING or CONNECTED keeps the GATT open, and the pending timeout
            // later reports the failure. A drop from SERVICES_DISCOVERED or DISCONNECTING closes
            // the GATT, posts DISCONNECTED and resets ActionDataManager.
            if (status != MoveITBLEManager.MoveITBLEStatus.CONNECTING && status != MoveITBLEManager.MoveITBLEStatus.CONNECTED) {
                closeGatt();
                updateStatus(MoveITBLEStatus.DISCONNECTED);
                ActionDataManager.getInstance().reset();
            }
        }

        @Override
        public void onServicesDiscovered() {
            logger.info("Grips services discovered! you can do exercise by Move It!");
            // The timeout is removed before the status changes, so it cannot overwrite
            // SERVICES_DISCOVERED with CONNECT_FAILED.
            timeoutHandler.removeMessages(MESSAGE_WHAT_CONNECTION_TIMER);
            updateStatus(MoveITBLEManager.MoveITBLEStatus.SERVICES_DISCOVERED);
            // Notifications are set up before wakeup commands begin, so replies on fff4 can be
            // received from the first write.
            enableNotification();
            wakeupTimer.start();
        }

        @Override
        public void onConnecting() {
            updateStatus(MoveITBLEManager.MoveITBLEStatus.CONNECTING);
        }

        @Override
        public void onDisconnecting() {
            updateStatus(MoveITBLEStatus.DISCONNECTING);
        }

        @Override
        public void onConnectFailed() {
            wakeupTimer.cancel();
            timeoutHandler.removeMessages(MESSAGE_WHAT_CONNECTION_TIMER);
            updateStatus(MoveITBLEManager.MoveITBLEStatus.CONNECT_FAILED);
        }

        });

    private final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF) {
                    if (bluetoothGatt != null) {
                        Log.i(TAG, "clear gatt when bluetooth turn off");
                        // The reference is dropped without close(), so the next connect takes the
                        // new-connection path instead of reusing this object.
                        bluetoothGatt = null;
                    }
                } else if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
                }
            }
        }
    };

    private byte[] lastCommand;

    /**
     * Writes to characteristic fff3 of service fff0. It does nothing when there is no GATT, and
     * the result of writeCharacteristic is not checked.
     */
    public void writeCommand(byte[] commandByte) {
        if (bluetoothGatt != null) {
            // The command is recorded even when the service or characteristic is absent and
            // nothing is written.
            lastCommand = commandByte;
            BluetoothGattService bluetoothGattService = bluetoothGatt.getService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"));
            if (bluetoothGattService != null) {
                BluetoothGattCharacteristic characteristic = bluetoothGattService.getCharacteristic(
                        UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb"));
                if (characteristic != null) {
                    characteristic.setValue(commandByte);
                    bluetoothGatt.writeCharacteristic(characteristic);
                }
            }
        }
    }

    public byte[] getLastCommand() {
        return lastCommand;
    }

    /**
     * Nothing happens when no MAC is stored.
     */
    public void connectToCachedDevice() {
        String deviceMac = UserInfoCache.getInstance().getGripsMac();
        if (!deviceMac.isEmpty()) {
            connect(deviceMac);
        }
    }

    private CountDownTimer2 wakeupTimer;

    /**
     * Synchronized with disconnect and closeGatt, so bluetoothGatt and deviceAddress change
     * together. Returns true when an attempt was started, not when the link is up.
     */
    public synchronized boolean connect(String deviceAddress) {

        reconnecting = false;

        if (bluetoothAdapter == null || TextUtils.isEmpty(deviceAddress)) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            updateStatus(MoveITBLEStatus.CONNECT_FAILED);
            return false;
        }
        connectRequested = true;

        // The GATT is reused only when the address matches the last one passed to a connect that
        // reached connectGatt.
        if (bluetoothGatt != null && this.deviceAddress != null
                && deviceAddress.equals(this.deviceAddress)) {
            if (bluetoothGatt.connect()) {
                updateStatus(MoveITBLEStatus.CONNECTING);
                // Each successful connect call queues another timeout message. disconnect(),
                // onConnectFailed and onServicesDiscovered remove all of them.
                timeoutHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_CONNECTION_TIMER, 30000L);
                Log.d(TAG, "Trying to use an existing mBluetoothGatt for connection success.");
                return true;
            } else {
                Log.d(TAG, "Trying to use an existing mBluetoothGatt for connection failed.");
                updateStatus(MoveITBLEStatus.DISCONNECTED);
                // Two events are posted, so listeners see the drop and the final status is
                // CONNECT_FAILED.
                updateStatus(MoveITBLEStatus.CONNECT_FAILED);
                return false;
            }
        }

        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(deviceAddress);
        if (device == null) {
            Log.w(TAG, "Device not found.  Unable to connect.");
            updateStatus(MoveITBLEStatus.CONNECT_FAILED);
            return false;
        }
        // We want to directly connect to the device, so we are setting the autoConnect
        // parameter to false.
        if (bluetoothGatt != null) {
            // Any previous GATT is closed before the new one is opened, so only one client is held
            // at a time.
            bluetoothGatt.close();
        }
        bluetoothGatt = device.connectGatt(context, false, gattCallback);
        timeoutHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_CONNECTION_TIMER, 30000L);

        Log.d(TAG, "Trying to create a new connection.");
        // Stored only after connectGatt, so a failed lookup above leaves the previous address in
        // place.
        this.deviceAddress = deviceAddress;
        updateStatus(MoveITBLEStatus.CONNECTING);
        return true;
    }

    public String getConnectedAddress() {
        // Returns null until discovery completes, even while a connection is in progress.
        return status != MoveITBLEStatus.SERVICES_DISCOVERED ? null : deviceAddress;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    /**
     * The timer and timeouts are cleared before the null check, so a pending attempt is cancelled
     * even when there is no GATT.
     */
    public synchronized void disconnect() {
        wakeupTimer.cancel();
        connectRequested = false;
        timeoutHandler.removeMessages(MESSAGE_WHAT_CONNECTION_TIMER);
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.e(TAG, "BluetoothAdapter not initialized in disconnect.");
            return;
        }

        bluetoothGatt.disconnect();
        bluetoothGatt.close();

        // Set directly, so no BleConnectionEvent is posted for this change.
        status = MoveITBLEStatus.DISCONNECTED;

        Log.i(TAG, "disconnect and close BluetoothGatt.");
        bluetoothGatt = null;
    }

    /**
     * Unlike disconnect, this leaves status and the pending timeout unchanged; onDisconnected
     * updates status after calling it.
     */
    public synchronized void closeGatt() {
        wakeupTimer.cancel();
        if (bluetoothGatt != null) {
            Log.i(TAG, "close BluetoothGatt.");
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }

    /**
     * Needs discovered services, because getService returns null before discovery; it is called
     * from onServicesDiscovered.
     */
    public void enableNotification() {
        if (bluetoothGatt != null) {

            BluetoothGattService service = bluetoothGatt.getService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"));
            if (service == null) {
                logger.error("service is null!");
                return;
            }
            BluetoothGattCharacteristic notifyCharacteristic = service.getCharacteristic(UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb"));
            if (notifyCharacteristic == null) {
                logger.error("UUID_Characteristic_notify is null!");
                return;
            }

            boolean result = bluetoothGatt.setCharacteristicNotification(notifyCharacteristic, true);

            if (bluetoothGatt == null) {
                logger.error("mBluetoothGatt is null!");
            }

            logger.info(String.format("[%s] enable Notify %b", "0000fff4-0000-1000-8000-00805f9b34fb", result));
        }
    }

    public void enableBluetooth() {
        // open Bluetooth if it is closed!
        if (!bluetoothAdapter.isEnabled()) {
            // enable() returns before the adapter is on, and the state change arrives later
            // through ACTION_STATE_CHANGED.
            bluetoothAdapter.enable();
        }
    }

    public boolean isBluetoothEnabled() {
        return bluetoothAdapter.isEnabled();
    }

    /**
     * EventBus calls this on the main thread; once the grip reports it can be used, the wakeup
     * commands stop.
     */
    public void onEventMainThread(GripCanBeUsedEvent event) {
        Log.e(TAG, "GripCanBeUsedEvent received!");
        wakeupTimer.cancel();
    }
}
