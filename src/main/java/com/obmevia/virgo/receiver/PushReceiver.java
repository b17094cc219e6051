/*
 * Receives push broadcasts and logs the integer "action" extra.
 */
package com.obmevia.virgo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;

import org.apache.log4j.Logger;

/**
 * Push消息接收器
 */
public class PushReceiver extends BroadcastReceiver {
    private Logger logger = Logger.getLogger(PushReceiver.class);

    Gson gson = new Gson();

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();

        // getInt returns 0 when the bundle has no "action" key, so a missing action is logged as
        // 0.
        Log.d("PushReceiver", "onReceive() action=" + bundle.getInt("action"));
    }
}
