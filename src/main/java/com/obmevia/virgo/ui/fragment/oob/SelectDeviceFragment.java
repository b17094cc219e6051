/*
 * Lists grips as a Bluetooth LE search finds them, using the GripScanner from SearchBTFragment.
 * Each grip reported by the scanner is added to the RecyclerView adapter at once; the end-of-scan
 * list is not used. The scanner lives from onResume to onPause, so a resumed step runs a fresh
 * 8-second search.
 */
package com.obmevia.virgo.ui.fragment.oob;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obmevia.virgo.R;

import java.util.List;

import app.ui.adapter.BluetoothDeviceAdapter;

/**
 * Onboarding step that lists the grips a Bluetooth search finds; the user picks one and goes on.
 * The host reads the pick with getSelectedDevice().
 */
public class SelectDeviceFragment extends OobBaseCoachFragment {

    private RecyclerView deviceList;
    private BluetoothDeviceAdapter adapter;
    private SearchBTFragment.GripScanner scanner;

    public SelectDeviceFragment() {
    }

    public static SelectDeviceFragment newInstance() {
        return new SelectDeviceFragment();
    }

    /**
     * Going on from here does not notify the StepHost, so the host's step position is not
     * advanced.
     */
    @Override
    public boolean shouldCallHost() {
        // Moving on is handled by the host, which reads getSelectedDevice().
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_oob_select_device, container, false);
        deviceList = (RecyclerView) view.findViewById(R.id.device_list);
        deviceList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BluetoothDeviceAdapter(getContext());
        deviceList.setAdapter(adapter);

        setTitle(R.string.select_device);
        setActionButtonText(getString(R.string.next_str), R.color.default_main_color, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goNext is called whether or not a grip was found or selected.
                goNext();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        scanner = new SearchBTFragment.GripScanner(new SearchBTFragment.GripScanner.Listener() {
            @Override
            public void onGripFound(BluetoothDevice device) {
                // Called on the main thread through the scanner's Handler, so the adapter can be
                // updated directly.
                adapter.addDevice(device);
            }

            @Override
            public void onScanFinished(List<BluetoothDevice> devices) {
            }
        });
        scanner.start();
    }

    @Override
    public void onPause() {
        if (scanner != null) {
            // Cancelling stops the radio scan when the step leaves the screen; grips already
            // listed stay in the adapter.
            scanner.cancel();
            scanner = null;
        }
        super.onPause();
    }

    /**
     * The checked grip (the first one found until another row is tapped), or null when none was
     * found.
     */
    public BluetoothDevice getSelectedDevice() {
        // Null as well when the view, and so the adapter, has not been created yet.
        return adapter != null ? adapter.getSelectedDevice() : null;
    }
}
