/*
 * Runs a grip search whenever the screen is in front and feeds each grip found into
 * BluetoothDeviceAdapter. onResume builds a fresh SearchBTFragment.GripScanner and starts it;
 * onPause cancels it and drops the reference, so a scan runs only while the screen is visible and
 * a return starts a new one. The adapter is never cleared here, so devices from an earlier scan
 * stay listed after a resume. A tap on pair takes the adapter's selected device, hands its address
 * to GripScanResultActivity and closes this screen.
 */
package com.obmevia.virgo.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.setting.GripScanResultActivity;
import com.obmevia.virgo.ui.fragment.oob.SearchBTFragment;

import java.util.List;

import app.ui.adapter.BluetoothDeviceAdapter;

/**
 * Adds a grip over Bluetooth: searches for grips nearby, lists them, and opens the pairing result
 * screen for the one the user picks (its MAC as "gripmac").
 */
public class GripScanActivity extends BaseActivity {

    private BluetoothDeviceAdapter adapter;
    private SearchBTFragment.GripScanner scanner;
    private TextView noticeText;
    private Button pairButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_grip_scan;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Up just finishes and returns to whichever screen started this one; it is wired only
            // when an action bar exists.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        noticeText = (TextView) findViewById(R.id.txt_notice);
        RecyclerView deviceList = (RecyclerView) findViewById(R.id.device_list);
        deviceList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BluetoothDeviceAdapter(this);
        deviceList.setAdapter(adapter);
        pairButton = (Button) findViewById(R.id.bt_pair_btn);
        // Stays disabled until onGripFound enables it, so pairing cannot be tapped before any grip
        // is listed.
        pairButton.setEnabled(false);
        pairButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An enabled button does not guarantee a selection; a null device makes the tap do
                // nothing.
                BluetoothDevice device = adapter.getSelectedDevice();
                if (device != null) {
                    Intent intent = new Intent(GripScanActivity.this, GripScanResultActivity.class);
                    intent.putExtra("gripmac", device.getAddress());
                    startActivity(intent);
                    // Finishing removes the scan screen, so back from the result screen does not
                    // return here.
                    finish();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset on every resume because the previous scan's outcome text no longer applies.
        noticeText.setText(R.string.searching_grip);
        // A new scanner each time; onPause has already cancelled and nulled the old one, so only
        // one scan runs at once.
        scanner = new SearchBTFragment.GripScanner(new SearchBTFragment.GripScanner.Listener() {
            @Override
            public void onGripFound(BluetoothDevice device) {
                adapter.addDevice(device);
                // Repeated enabling after the first find is harmless; nothing here disables the
                // button again.
                pairButton.setEnabled(true);
            }

            @Override
            public void onScanFinished(List<BluetoothDevice> devices) {
                // The scanner's list covers this scan only, so it can be empty while the adapter
                // still shows grips from an earlier scan.
                noticeText.setText(devices.isEmpty() ? R.string.notice_search_no_device : R.string.select_device);
            }
        });
        scanner.start();
    }

    @Override
    public void onPause() {
        // The null check covers a pause with no scan started, and nulling the field makes a second
        // pause a no-op.
        if (scanner != null) {
            scanner.cancel();
            scanner = null;
        }
        super.onPause();
    }
}
