/*
 * The monitor is started in onCreate and stopped in onDestroy, so listening lasts exactly as long
 * as the service. Each event only triggers a fresh query of the active network; the event itself
 * is not read.
 */
package com.obmevia.virgosdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;

import app.ui.adapter.ConnectivityEvent;
import app.ui.adapter.NetworkMonitor;

/**
 * Started by the application; watches connectivity changes while it runs and logs whether the
 * device is online.
 */
public class NetworkStateService extends Service {
    private static final String TAG = NetworkStateService.class.getSimpleName();

    private final NetworkMonitor monitor = new NetworkMonitor();

    @Override
    public void onCreate() {
        super.onCreate();
        monitor.start(this, new NetworkMonitor.Listener() {
            @Override
            public void onEvent(ConnectivityEvent event) {
                ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                // A missing manager and the absence of an active network both count as
                // disconnected; connected is true only with a non-null info, so getTypeName is
                // only called on one.
                NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
                boolean connected = info != null && info.isConnected();
                Log.i(TAG, "network " + (connected ? "connected: " + info.getTypeName() : "disconnected"));
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed; the intent is not used.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        monitor.stop(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null: the service can be started but not bound.
        return null;
    }
}
