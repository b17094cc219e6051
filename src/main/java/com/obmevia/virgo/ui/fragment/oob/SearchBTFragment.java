/*
 * Runs a timed Bluetooth LE search for grips as an onboarding step and turns the final list into
 * one of three listener calls. The fragment builds a new GripScanner on every onResume and cancels
 * it on onPause, so a scan only runs while the step is visible and a paused step never reports.
 * GripScanner posts every callback, scan results, failures and the timeout alike, to a main-looper
 * Handler, so its device list and running flag are only touched on the main thread. finish is the
 * one place that reports, and the running flag makes sure it reports at most once per start.
 */
package com.obmevia.virgo.ui.fragment.oob;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obmevia.virgo.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.LoadView;

/**
 * Onboarding step that searches for grips over Bluetooth. When the search ends the scan listener
 * hears the outcome: onLoadStart when nothing was found, onLoadError with the MAC when exactly one
 * grip was found, onLoadEnd when several were found.
 */
public class SearchBTFragment extends OobBaseCoachFragment {

    /**
     * May be null; the scan still runs, but its result is dropped.
     */
    private LoadView scanListener;
    private GripScanner scanner;

    public SearchBTFragment() {
    }

    public static SearchBTFragment newInstance() {
        return new SearchBTFragment();
    }

    public void setScanListener(LoadView scanListener) {
        this.scanListener = scanListener;
    }

    /**
     * Going on from here does not notify the StepHost, so the host's step position is not
     * advanced.
     */
    @Override
    public boolean shouldCallHost() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_oob_search_bt, container, false);
        setTitle(R.string.notice_search_device);
        // No click listener is given, so the button only shows that the search is running.
        setActionButton(R.string.searching_grip, R.color.default_main_color, null);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        scanner = new GripScanner(new GripScanner.Listener() {
            @Override
            public void onGripFound(BluetoothDevice device) {
            }

            @Override
            public void onScanFinished(List<BluetoothDevice> devices) {
                // The listener can be set or cleared at any time, so it is read when the scan
                // ends, not when it starts.
                if (scanListener == null) {
                    return;
                }
                if (devices.isEmpty()) {
                    scanListener.onLoadStart();
                } else if (devices.size() == 1) {
                    scanListener.onLoadError(devices.get(0).getAddress());
                } else {
                    scanListener.onLoadEnd();
                }
            }
        });
        scanner.start();
    }

    @Override
    public void onPause() {
        if (scanner != null) {
            // Cancelling never reports, so a step that is paused before the 8 seconds are up makes
            // no listener call.
            scanner.cancel();
            scanner = null;
        }
        super.onPause();
    }

    /**
     * A timed Bluetooth LE scan that keeps the grips it sees: devices named "MoveIt..." or
     * advertising the grip service fff0. Each grip is reported once; the list goes to the listener
     * when the time is up (at once when Bluetooth is off or missing).
     */
    public static class GripScanner {
        public static final long SCAN_MILLIS = 8000L;
        private static final ParcelUuid GRIP_SERVICE = ParcelUuid.fromString("0000fff0-0000-1000-8000-00805f9b34fb");

        public interface Listener {
            void onGripFound(BluetoothDevice device);

            void onScanFinished(List<BluetoothDevice> devices);
        }

        private final Listener listener;
        /**
         * Every scan callback and the timeout go through this Handler, so the list and the flag
         * need no locking.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final List<BluetoothDevice> devices = new ArrayList<>();
        private BluetoothLeScanner leScanner;
        /**
         * Set by start and cleared by finish or cancel; results that arrive after it is cleared
         * are dropped and finish does not report twice.
         */
        private boolean running;

        private final ScanCallback callback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, final ScanResult result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onResult(result);
                    }
                });
            }

            @Override
            public void onBatchScanResults(final List<ScanResult> results) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (ScanResult result : results) {
                            onResult(result);
                        }
                    }
                });
            }

            @Override
            public void onScanFailed(int errorCode) {
                // A failed scan ends the search early and reports the grips found so far, which is
                // usually none.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        };

        /** Used where the adapter offers no LE scanner. */
        private final BluetoothAdapter.LeScanCallback legacyCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(final BluetoothDevice device, int rssi, final byte[] scanRecord) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The legacy callback has no parsed record, so only the device name can
                        // mark a grip here.
                        onDevice(device, null);
                    }
                });
            }
        };
        /**
         * Set only when the legacy scan started, so stopScan knows to stop it; null when the LE
         * scanner is used.
         */
        private BluetoothAdapter legacyAdapter;

        private final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                finish();
            }
        };

        public GripScanner(Listener listener) {
            this.listener = listener;
        }

        public void start() {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // Set before the early exits, since finish only reports while running is true; with
            // Bluetooth off the listener gets an empty list at once.
            running = true;
            // The list is cleared so a restarted scanner does not carry over old grips.
            devices.clear();
            if (adapter == null || !adapter.isEnabled()) {
                finish();
                return;
            }
            leScanner = adapter.getBluetoothLeScanner();
            // The LE scanner is used when the adapter offers one; the legacy API is the fallback.
            if (leScanner != null) {
                leScanner.startScan(callback);
            } else if (adapter.startLeScan(legacyCallback)) {
                legacyAdapter = adapter;
            } else {
                finish();
                return;
            }
            // The timeout is posted only after a scan really started; the failure paths above have
            // already reported.
            handler.postDelayed(timeout, SCAN_MILLIS);
        }

        /**
         * Stops without reporting.
         */
        public void cancel() {
            running = false;
            stopScan();
        }

        private void onResult(ScanResult result) {
            onDevice(result.getDevice(), result.getScanRecord());
        }

        private void onDevice(BluetoothDevice device, ScanRecord record) {
            // Results still queued after a cancel or finish are dropped by the running check.
            if (!running || device == null || !isGrip(device, record)) {
                return;
            }
            // Grips are matched by MAC address, so repeated advertisements of the same grip are
            // reported only once; the search is linear in the number of grips found.
            for (BluetoothDevice known : devices) {
                if (known.getAddress().equals(device.getAddress())) {
                    return;
                }
            }
            devices.add(device);
            listener.onGripFound(device);
        }

        private static boolean isGrip(BluetoothDevice device, ScanRecord record) {
            String name = device.getName();
            // The device name is often missing before a connection, so the name in the
            // advertisement is used instead.
            if (name == null && record != null) {
                name = record.getDeviceName();
            }
            if (name != null && name.startsWith("MoveIt")) {
                return true;
            }
            // A device that does not have the name is still a grip when its advertised service
            // UUIDs include the grip service.
            return record != null && record.getServiceUuids() != null && record.getServiceUuids().contains(GRIP_SERVICE);
        }

        private void finish() {
            if (!running) {
                return;
            }
            running = false;
            stopScan();
            // The listener gets a copy, so a later start() clearing the list cannot change what it
            // received.
            listener.onScanFinished(new ArrayList<>(devices));
        }

        private void stopScan() {
            // Removing the timeout means a cancelled scan cannot call finish later.
            handler.removeCallbacks(timeout);
            if (leScanner != null) {
                try {
                    leScanner.stopScan(callback);
                } catch (IllegalStateException e) {
                    // Bluetooth was switched off meanwhile; the scan is gone anyway.
                }
                leScanner = null;
            }
            if (legacyAdapter != null) {
                legacyAdapter.stopLeScan(legacyCallback);
                legacyAdapter = null;
            }
        }
    }
}
