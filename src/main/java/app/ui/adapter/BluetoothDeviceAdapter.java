/*
 * Backs a RecyclerView list of found Bluetooth devices in which one row at a time is marked with a
 * radio button. addDevice appends devices and skips any whose hardware address is already listed,
 * then rebinds the list. Taps reach onItemClick through each DeviceHolder, which moves the
 * selected index and redraws every row. getSelectedDevice reads the device at that index.
 */
package app.ui.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obmevia.virgo.R;

import java.util.ArrayList;
import java.util.List;

public class BluetoothDeviceAdapter extends RecyclerView.Adapter implements OnItemClickListener {
    private Context context;
    private List<BluetoothDevice> devices = new ArrayList<>();
    /**
     * Index of the checked row. It starts at 0, so the first device added counts as selected
     * before any tap.
     */
    private int selectedPosition = 0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDeviceHolder((DeviceHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public BluetoothDeviceAdapter(Context context){
        this.context = context;
    }

    /**
     * A linear scan compares address strings, so a device reported more than once during a scan
     * appears once. Rows keep the order in which devices arrived.
     */
    public void addDevice(BluetoothDevice device){
        for(BluetoothDevice d: devices){
            if(d.getAddress().equals(device.getAddress())){
                return;
            }
        }
        devices.add(device);
        this.notifyDataSetChanged();
    }

    public DeviceHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.grip_list_row_view, parent, false);
        return new DeviceHolder(view);
    }

    public void bindDeviceHolder(DeviceHolder deviceHolder, int position) {
        BluetoothDevice device = devices.get(position);
        if (device != null) {
            deviceHolder.nameText.setText(device.getName());
        }
        // The radio button is not clickable, so taps go to the row, and its checked state comes
        // only from selectedPosition.
        deviceHolder.radioButton.setClickable(false);
        // Both branches set the state because a recycled holder keeps the checked value of the row
        // it last showed.
        if(selectedPosition == position){
            deviceHolder.radioButton.setChecked(true);
        }else{
            deviceHolder.radioButton.setChecked(false);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        this.notifyDataSetChanged();
    }

    public BluetoothDevice getSelectedDevice(){
        // Returns null when no device has been added yet.
        return devices.size() != 0 ? devices.get(selectedPosition) : null;
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public void onItemClick(View v, int position) {
        this.setSelectedPosition(position);
    }

    class DeviceHolder extends BaseViewHolder{
        TextView nameText;
        RadioButton radioButton;

        public DeviceHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.grip_name);
            radioButton = (RadioButton) itemView.findViewById(R.id.radio_btn);
            // Hands this adapter to the holder as its item click listener, which routes row taps
            // to onItemClick.
            setOnItemClickListener(BluetoothDeviceAdapter.this);
            initClickable();
        }
    }
}
