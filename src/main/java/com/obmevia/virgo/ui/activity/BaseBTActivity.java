package com.obmevia.virgo.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obmevia.virgo.model.event.Event;
import com.obmevia.virgo.ui.activity.setting.GripsManagerActivity;
import com.obmevia.virgo.ui.widget.GripBtConnectView;
import com.obmevia.virgosdk.service.bleservice.MoveITBLEManager;

import app.ui.adapter.ExerciseEvents;

/**
 * Adds the grip connection view. getGripViewId is used as its view id, so it must resolve to a
 * GripBtConnectView, or setPairGripListener fails.
 */
public abstract class BaseBTActivity extends BaseActivity {

    public GripBtConnectView gripView;
    public boolean btEnableRequested = false;
    private int retryCount = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gripView = findViewById(getGripViewId());
        gripView.setPairGripListener(new GripBtConnectView.PairGripListener() {
            @Override
            public void onPairClicked() {
                startActivityForResult(new Intent(BaseBTActivity.this, GripsManagerActivity.class), 10002);
            }
        });
    }

    public abstract int getGripViewId();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10001 is the Bluetooth enable request sent below, and cancelling it is reported to the
        // view as a refusal. 10002 is the return from the grips manager, which triggers a connect
        // with 3000.
        if (requestCode == 10001) {
            if (gripView != null) {
                if (resultCode == RESULT_CANCELED) {
                    gripView.rejectOpenBt();
                } else {
                    gripView.permitOpenBt();
                }
            }
        } else if (requestCode == 10002) {
            gripView.connect(3000);
        }
    }

    public void showGripView() {
        gripView.setVisibility(View.VISIBLE);
    }

    public void hideGripView() {
        gripView.setVisibility(View.INVISIBLE);
    }

    public void onEventMainThread(Object event) {
        if (event.getClass() == Event.BTEvent.class) {
            Event.BTEvent btEvent = (Event.BTEvent) event;
            if (btEvent.operate == 1) {
                btEnableRequested = true;
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 10001);
            }
        } else if (event.getClass() == ExerciseEvents.GripConnectionEvent.class) {
            ExerciseEvents.GripConnectionEvent deviceConnectionEvent = (ExerciseEvents.GripConnectionEvent) event;
            // A non-zero connection state resends the last command, up to 3 times. State 0, or
            // running out of retries, restores the budget to 3.
            if (deviceConnectionEvent.state == 0 || retryCount <= 0) {
                retryCount = 3;
            } else {
                MoveITBLEManager.getInstance().writeCommand(MoveITBLEManager.getInstance().getLastCommand());
                retryCount--;
            }
        }
    }
}
