package com.obmevia.virgo.service.tokenservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

import app.ui.adapter.TokenManager;

public class UpdateTokenService extends Service {

    private Timer timer;

    @Override
    public void onCreate() {
        super.onCreate();
        timer = new Timer();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // First refresh runs at once, then every 3,000,000 ms (50 minutes). Each start command
        // adds one more repeating task to this timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                TokenManager.getInstance().refreshToken();
            }
        }, 0, 3000000);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Cancelling drops every scheduled refresh. The timer cannot take new tasks afterwards.
        timer.cancel();
        super.onDestroy();
    }

}
