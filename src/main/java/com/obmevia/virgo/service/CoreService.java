package com.obmevia.virgo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Placeholder service that only logs its start and destruction.
 */
public class CoreService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("CoreService", "onStartCommand");
        // START_STICKY makes the system restart this service after killing it, redelivering a null
        // intent; the intent is never read here.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.e("CoreService", "onDestroy");
        super.onDestroy();
    }

}
