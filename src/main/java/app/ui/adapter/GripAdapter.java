/*
 * Lists the user's paired grips loaded from GripDao. When there are none, it shows a single cell
 * whose button offers QR-code or Bluetooth pairing. Each grip row shows name, battery, firmware,
 * owner and connection state, and passes user actions (unbind, set default, rename, sync) to the
 * listeners given through setListeners and setSyncListener. A sync marks the grip as syncing in
 * the database, posts a delayed message to the handler from setHandler, then connects over BLE or
 * syncs the grip that is already connected. setGrips replaces the list, while updateGrip and
 * removeGripByMac edit it in place, finding grips by MAC.
 */
package app.ui.adapter;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.device.Grip;
import com.obmevia.virgo.model.db.device.GripDao;
import com.obmevia.virgo.ui.activity.GripScanActivity;
import com.obmevia.virgo.ui.activity.setting.GripQRCodeScanActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.service.bleservice.MoveITBLEManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GripAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    Handler messageHandler;
    private List<Grip> grips;
    private GripUpdateAction renameListener;
    private DeleteGripAction unbindListener;
    private GripQueryAction disconnectListener;
    private GripOperations defaultListener;
    private GripsChangedListener syncListener;

    /**
     * Grip whose sync button was pressed last. It is set before the Bluetooth check, so it stays
     * available through getSelectedGrip when the enable-Bluetooth request is shown instead of a
     * sync.
     */
    private Grip selectedGrip;

    private int selectedIndex = 0;

    /**
     * The list from GripDao.getAll replaces the empty one, so rows are available before any call
     * to setGrips.
     */
    public GripAdapter(Activity activity) {
        this.activity = activity;
        grips = new ArrayList<>();
        GripDao gripDao = new GripDao(this.activity);
        grips = gripDao.getAll();
    }


    /**
     * The parameter names differ from the fields they fill. The delete action handles unbinding,
     * the last-user action runs at the start of each sync, the default action handles the choose
     * button, and the rename action receives new names.
     */
    public void setListeners(DeleteGripAction deleteAction,
                             GripQueryAction getLastUserAction,
                             GripOperations setDefaultAction,
                             GripUpdateAction renameAction) {
        unbindListener = deleteAction;
        disconnectListener = getLastUserAction;
        defaultListener = setDefaultAction;
        renameListener = renameAction;
    }

    /**
     * Removes every entry with this MAC, duplicates included; removing through the iterator avoids
     * a ConcurrentModificationException. The redraw is requested even when nothing matched, but
     * the sync listener is not told.
     */
    public void removeGripByMac(String gripMac) {
        if (grips == null || grips.isEmpty()) {
            return;
        }
        Iterator<Grip> iterator = grips.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getMac().equals(gripMac)) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the first grip with the same MAC in its own slot, keeping the order. An unknown MAC
     * changes nothing and fires no callback, and this method cannot add grips to an empty list.
     */
    public void updateGrip(Grip grip) {
        if (grips == null || grips.isEmpty()) {
            return;
        }
        Log.e("ManageAdapter", "update grip:" + grip.toString());
        int index = -1;
        for (int i = 0; i < grips.size(); i++) {
            if (grips.get(i).getMac().equals(grip.getMac())) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            grips.remove(index);
            grips.add(index, grip);
            notifyDataSetChanged();
            if (syncListener != null) {
                syncListener.onGripsChanged();
            }
        }
    }

    /**
     * Keeps the caller's list instance rather than a copy, so later edits to it appear after the
     * next redraw. A null or empty list switches the view to the add cell.
     */
    public void setGrips(List<Grip> gripList) {
        grips = gripList;
        notifyDataSetChanged();
        if (syncListener != null) {
            syncListener.onGripsChanged();
        }
    }

    public void setHandler(Handler handler) {
        messageHandler = handler;
    }

    /**
     * Type 1 is the add-grip cell, used only when there are no grips; otherwise every row is type
     * 0.
     */
    @Override
    public int getItemViewType(int position) {
        return (grips == null || grips.size() == 0) ? 1 : 0;
    }

    /**
     * Returns null only for a null or empty list; otherwise position must lie within the list.
     */
    public Grip getGrip(int position) {
        if (grips == null || grips.size() == 0) {
            return null;
        } else {
            return grips.get(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            View view = LayoutInflater.from(activity).inflate(R.layout.grip_manager_item_view, parent, false);
            holder = new GripHolder(view);
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.grip_add_view, parent, false);
            holder = new AddGripHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        int type = getItemViewType(position);
        if (type == 1) {
            AddGripHolder holder = (AddGripHolder) baseHolder;
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPairMethodDialog();
                }
            });
        } else {
            final GripHolder holder = (GripHolder) baseHolder;
            final Grip grip = grips.get(position);
            // Falls back to the MAC when the grip has no name, so the row is never blank.
            if (grip.getName() == null || grip.getName().isEmpty()) {
                holder.deviceName.setText(grip.getMac());
            } else {
                holder.deviceName.setText(grip.getName());
            }

            holder.deviceNameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showRenameDialog(grip);
                }
            });

            if (!TextUtils.isEmpty(grip.getLastUserName())) {
                holder.lastUserName.setText(grip.getLastUserName());
            } else {
                // Cleared explicitly because the holder may be reused from another grip.
                holder.lastUserName.setText("");
            }

            holder.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmUnbind(grip.getMac());
                }
            });

            // A grip is the default when its MAC equals the one held in UserInfoCache. The value
            // is captured once per bind, so the click handlers below see it as it was at bind
            // time.
            final boolean isDefault = UserInfoCache.getInstance().getGripsMac().equals(grip.getMac());

            holder.chooseButton.setImageResource(
                    isDefault ? R.mipmap.handle_set_default : R.mipmap.handle_default);

            holder.chooseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a grip that is not the default passes its MAC and the user id to the
                    // default listener; tapping the current default does nothing.
                    if (!isDefault) {
                        if (null != defaultListener) {
                            defaultListener.deleteGrip(UserInfoCache.getInstance().getUserId(), grip.getMac());
                        }
                    }
                }
            });

            // The animation is cleared when not syncing because holders are reused and could
            // otherwise keep spinning.
            if (!grip.isSyncing()) {
                holder.syncTip.setText(R.string.check_status);
                holder.syncImage.clearAnimation();
            } else {
                holder.syncTip.setText(R.string.checking);
                Animation rotate = AnimationUtils.loadAnimation(activity, R.anim.rotate);
                holder.syncImage.startAnimation(rotate);
            }

            holder.syncButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setSelectedGrip(grip);
                    // If Bluetooth is off, the user is asked to enable it with request code 10001
                    // and no sync starts. Otherwise the sync runs and this row's spinner starts at
                    // once, without waiting for a redraw.
                    if (!MoveITBLEManager.getInstance().isBluetoothEnabled()) {
                        Intent mIntent = new Intent(
                                BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        activity.startActivityForResult(mIntent,
                                10001);
                    } else {
                        syncGrip(grip);
                        holder.syncTip.setText(R.string.checking);
                        Animation rotate = AnimationUtils.loadAnimation(activity, R.anim.rotate);
                        holder.syncImage.startAnimation(rotate);
                    }
                }
            });

            holder.batteryValue.setText(
                    TextUtils.isEmpty(grip.getBattery()) ? "n/a" : grip.getBattery());
            holder.firmwareVersion.setText(TextUtils.isEmpty(grip.getVersion()) ? "n/a" :
                    grip.getVersion());

            if (!TextUtils.isEmpty(grip.getVersion())) {
                // The version string is expected as two parts joined by '-', so '1.0-2.0' splits
                // into '1.0' and '2.0'. Any other shape, an empty version or an exception from the
                // comparison hides the badge.
                String[] vs = grip.getVersion().split("-");
                if (vs.length == 2) {
                    try {
                        // The badge shows when the two parts compare as different. When they
                        // compare equal, it shows only if the firmware version from AppPreferences
                        // compares greater than the first part.
                        int hardwareVer = VersionComparator.compareVersion(vs[0], vs[1]);
                        if (hardwareVer != 0) {
                            holder.newVersionBadge.setVisibility(View.VISIBLE);
                        } else {
                            String targetVer = AppPreferences.getInstance().getFirmwareVersion64k();
                            int softwareVer = VersionComparator.compareVersion(targetVer, vs[0]);
                            if (softwareVer > 0) {
                                holder.newVersionBadge.setVisibility(View.VISIBLE);
                            } else {
                                holder.newVersionBadge.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        holder.newVersionBadge.setVisibility(View.GONE);
                    }
                } else {
                    holder.newVersionBadge.setVisibility(View.GONE);
                }
            } else {
                holder.newVersionBadge.setVisibility(View.GONE);
            }

            holder.infoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The firmware upgrade dialog opens only for the default grip; any other grip
                    // shows a toast asking the user to choose it first.
                    if (!isDefault) {
                        Toast.makeText(activity, R.string.choose_the_grip_first, Toast.LENGTH_LONG)
                                .show();
                    } else {
                        new FirmwareUpgradeDialog(activity, grip.getMac()).show();
                    }
                }
            });

            // An admin uid of 0 shows the register prompt in the main colour. When there is an
            // admin but the admin name is null, the text and colour stay as the previous bind left
            // them.
            if (grip.getAdminUid() == 0) {
                holder.deviceOwner.setText(R.string.register_device);
                holder.deviceOwner.setTextColor(
                        activity.getResources().getColor(R.color.default_main_color));
            } else if (grip.getAdminUserName() != null) {
                holder.deviceOwner.setText(grip.getAdminUserName());
                holder.deviceOwner
                        .setTextColor(activity.getResources().getColor(R.color.body_text_color));
            }

            if (grip.isConnected()) {
                holder.syncStateIcon.setImageResource(R.mipmap.handle_synced);
            } else {
                holder.syncStateIcon.setImageResource(R.mipmap.handle_unsynced);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Never 0: a null or empty list yields one row for the add cell, whereas getGripCount
        // reports 0.
        return (grips == null || grips.isEmpty()) ? 1 : grips.size();
    }

    public int getGripCount() {
        if (grips == null) {
            return 0;
        } else {
            return grips.size();
        }
    }

    /**
     * The unbind happens only after the positive button is pressed. The row is not removed here,
     * so the list changes only through removeGripByMac or setGrips.
     */
    private void confirmUnbind(final String gripMac) {
        new MaterialDialogManager.Builder(activity)
                .setFailureText(activity.getString(R.string.unbind_grip_confirm))
                .setProgressColor(R.color.black)
                .setPositiveCallback(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        unbindGrip(gripMac);
                    }
                }).build().showResult();
    }

    private void unbindGrip(String gripMac) {
        if (null != unbindListener) {
            unbindListener.deleteGrip(UserInfoCache.getInstance().getUserId(), gripMac);
        }
    }

    /**
     * Only passes the MAC to the listener's loadLastUser; the BLE calls come afterwards in
     * syncGrip.
     */
    private void disconnectGrip(Grip grip) {
        if (null != disconnectListener) {
            disconnectListener.loadLastUser(grip.getMac());
        }
    }

    /**
     * inputRange(2, 18) limits the typed length. The callback also trims, so '  a ' becomes 'a'
     * with length 1 and is rejected by disabling the positive button. An accepted name is written
     * to the grip object and sent to the rename listener, with no redraw here.
     */
    private void showRenameDialog(final Grip grip) {
        new MaterialDialog.Builder(activity).theme(Theme.LIGHT).title(R.string.change_device_name).inputType(1)
                .inputRange(2, 18).input(activity.getText(R.string.input_name), grip.getName(),
                new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        if (input.toString().trim().length() >= 2) {
                            grip.setName(input.toString().trim());
                            notifyGripRenamed(grip);
                        } else {
                            dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                        }
                    }
                }).widgetColorRes(R.color.default_main_color).negativeText(R.string.cancel)
                .positiveText(R.string.ok).positiveColorRes(R.color.default_main_color).show();

    }

    public Grip getSelectedGrip() {
        return selectedGrip;
    }


    public void setSelectedGrip(Grip grip) {
        this.selectedGrip = grip;
    }


    /**
     * A grip already marked as syncing only gets a toast, so repeated taps start no second timer
     * or connection. Otherwise the order is: mark it syncing and redraw, post the delayed MAC
     * message, notify the last-user listener, then either drop any other BLE connection and
     * connect to this MAC, or sync the grip that is already connected. setHandler must have been
     * called before this.
     */
    public void syncGrip(Grip grip) {
        if (grip != null) {
            if (grip.isSyncing()) {
                Toast.makeText(activity.getApplicationContext(), R.string.syncing, Toast.LENGTH_SHORT)
                        .show();
            } else {
                setGripSyncing(grip, true);
                // Delayed message carrying the grip's MAC, used as the sync timeout
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("grip_mac_key", grip.getMac());
                msg.setData(data);
                messageHandler.sendMessageDelayed(msg, 10000L);
                disconnectGrip(grip);
                // Comparing with the connected address avoids dropping and re-establishing a link
                // that already points at this grip.
                if (!grip.getMac().equals(MoveITBLEManager.getInstance().getConnectedAddress())) {
                    MoveITBLEManager.getInstance().disconnect();
                    MoveITBLEManager.getInstance().connect(grip.getMac());
                } else {
                    BleHelper.syncConnectedGrip();
                }
            }
        }
    }

    /**
     * Saves the flag through GripDao so the stored grip carries it, then redraws every row.
     */
    private void setGripSyncing(Grip grip, boolean syncing) {
        grip.setIsSyncing(syncing);
        GripDao gripDao = new GripDao(activity);
        gripDao.save(grip);
        notifyDataSetChanged();
    }

    private void showPairMethodDialog() {
        final List<String> items = new ArrayList<>();
        items.add(activity.getString(R.string.scan_qrcode));
        items.add(activity.getString(R.string.search_bt));
        new MaterialDialog.Builder(activity).title(R.string.select_pair_method).theme(Theme.LIGHT)
                .items(items).itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                // Matches by label text: the first item opens the QR scanner, and any other
                // selection opens the Bluetooth scan.
                if (items.get(0).equals(charSequence)) {
                    openQrCodeScan();
                } else {
                    openBluetoothScan();
                }
            }
        }).show();
    }

    /**
     * Started for a result with request code 10004, whereas the Bluetooth scan is started without
     * one.
     */
    private void openQrCodeScan() {
        Intent intent = new Intent(activity, GripQRCodeScanActivity.class);
        activity.startActivityForResult(intent, 10004);
    }

    private void openBluetoothScan() {
        Intent intent = new Intent(activity, GripScanActivity.class);
        activity.startActivity(intent);
    }

    public void setSyncListener(GripsChangedListener listener) {
        syncListener = listener;
    }


    /**
     * The rename listener from setListeners must be set before a rename is accepted, because it is
     * called here without a null check.
     */
    private void notifyGripRenamed(Grip grip) {
        renameListener.updateGripName(grip.getMac(), grip.getName());
    }

    public interface GripsChangedListener {
        void onGripsChanged();
    }

    class GripHolder extends RecyclerView.ViewHolder {

        public ImageView closeButton;
        public ImageView chooseButton;
        public ImageView syncStateIcon;
        public TextView deviceName;
        public View deviceNameLayout;
        public TextView batteryValue;
        public TextView syncTip;
        public TextView lastUserName;
        public TextView firmwareVersion;
        public TextView newVersionBadge;
        public TextView deviceOwner;
        public ImageView syncImage;
        public View infoLayout;
        public View syncButton;
        public Button pairButton;

        public GripHolder(View itemView) {
            super(itemView);
            closeButton = (ImageView) itemView.findViewById(R.id.close);
            chooseButton = (ImageView) itemView.findViewById(R.id.choose);
            syncStateIcon = (ImageView) itemView.findViewById(R.id.sync_state);
            deviceName = (TextView) itemView.findViewById(R.id.device_name);
            deviceNameLayout = itemView.findViewById(R.id.device_name_ly);
            batteryValue = (TextView) itemView.findViewById(R.id.battery_value);
            lastUserName = (TextView) itemView.findViewById(R.id.last_user_name);
            firmwareVersion = (TextView) itemView.findViewById(R.id.firmware_version_txt);
            newVersionBadge = (TextView) itemView.findViewById(R.id.new_version);
            infoLayout = itemView.findViewById(R.id.rl3);
            syncButton = itemView.findViewById(R.id.sync_btn);
            syncImage = (ImageView) itemView.findViewById(R.id.sync_img);
            syncTip = (TextView) itemView.findViewById(R.id.sync_tip);
            pairButton = (Button) itemView.findViewById(R.id.rf_pair_btn);
            deviceOwner = (TextView) itemView.findViewById(R.id.device_owner);
            // Grip rows always hide the pair button from this layout.
            pairButton.setVisibility(View.GONE);
        }
    }

    class AddGripHolder extends RecyclerView.ViewHolder {
        public ImageView addButton;

        public AddGripHolder(View itemView) {
            super(itemView);
            addButton = (ImageView) itemView.findViewById(R.id.img_add);
        }
    }


}
