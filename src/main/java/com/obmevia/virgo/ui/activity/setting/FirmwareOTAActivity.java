/*
 * Runs a firmware update for a grip device over BLE. It connects to the device at macAddress, or
 * reuses a matching live connection, asks for the device info, and each ActionEvent from the event
 * bus sets status to CHARGING when both device slots report a charger, else WAIT_FOR_CHARGING. The
 * start button acts only in CHARGING and the force button in any status; both need an OtaManager
 * and hand control to it. Its callbacks move status to OTA_DATA_TRANS with progress and then
 * OTA_COMPLETE, after which a short wait posts a FirmOTAEvent and closes the screen. Every status
 * change is rendered through updateUiForStatus.
 */
package com.obmevia.virgo.ui.activity.setting;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.event.Event;
import com.obmevia.virgo.ui.activity.BaseBTActivity;
import com.obmevia.virgo.ui.widget.GripBtConnectView;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.service.bleservice.MoveITBLEManager;
import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;

import de.greenrobot.event.EventBus;

import app.ui.adapter.BleHelper;
import app.ui.adapter.AppPreferences;
import app.ui.adapter.ExerciseEvents;
import app.ui.adapter.FilePaths;
import app.ui.adapter.CountDownTimer2;
import util.OtaCallback;
import util.OtaManager;

public class FirmwareOTAActivity extends BaseBTActivity implements OtaCallback {
    /**
     * Screen phases; only the handlers here change status, and updateUiForStatus maps each to its
     * image, text and buttons.
     */
    enum OTAStatus {
        WAIT_FOR_CHARGING,
        CHARGING,
        OTA_DATA_TRANS,
        OTA_COMPLETE
    }

    private ImageView closeView, noticeImage;
    private TextView noticeText;
    private Button otaButton, forceButton;
    private ProgressBar progressBar;

    /**
     * Defaults to the cached grip address; saved state, or else the "mac" extra, overrides it in
     * onCreate.
     */
    private String macAddress = UserInfoCache.getInstance().getGripsMac();
    /**
     * Set only when the completion delay ends; while false, onDestroy disconnects the BLE link.
     */
    private boolean otaFinished;
    private OTAStatus status = OTAStatus.WAIT_FOR_CHARGING;
    /**
     * Latest value from onProgress, shown in the bar and in the formatted text.
     */
    private int progress = 0;

    /**
     * Stays null when no 64k firmware version is stored or creation throws; both buttons then do
     * nothing.
     */
    private OtaManager otaManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_firmware_ota;
    }

    @Override
    public int getGripViewId() {
        return R.id.connect_bt_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before any view or connection work, so device events reach onEventMainThread.
        EventBus.getDefault().register(this);

        if (savedInstanceState != null) {
            macAddress = savedInstanceState.getString("mac");
        } else if (getIntent().hasExtra("mac")) {
            macAddress = getIntent().getStringExtra("mac");
        }

        initOtaManager();
        // Keeps the screen on for the length of the update.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initViews();
        // First render uses the initial WAIT_FOR_CHARGING status.
        updateUiForStatus();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mac", macAddress);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While data is being sent, a key press only shows a warning and returns false; in every
        // other status it returns true without calling super.
        if (status == OTAStatus.OTA_DATA_TRANS) {
            Toast.makeText(this, R.string.upgrading_do_not_leave, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // A finished update leaves the link as it is; any other exit disconnects the device.
        if (!otaFinished) {
            MoveITBLEManager.getInstance().disconnect();
        }
        if (otaManager != null) {
            // The manager was registered on the bus in initOtaManager, so it is unregistered and
            // released here.
            EventBus.getDefault().unregister(otaManager);
            otaManager.release();
        }
        super.onDestroy();
    }

    private void initOtaManager() {
        // The manager is created only when a 64k firmware version is recorded; its firmware
        // directory comes from FilePaths.
        if (!AppPreferences.getInstance().getFirmwareVersion64k().isEmpty()) {
            try {
                otaManager = new OtaManager(FilePaths.getFirmwareDir(this), this);
                EventBus.getDefault().register(otaManager);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initViews() {
        closeView = (ImageView) findViewById(R.id.close);
        noticeImage = (ImageView) findViewById(R.id.img_notice);
        noticeText = (TextView) findViewById(R.id.txt_notice);
        otaButton = (Button) findViewById(R.id.btn_ota);
        forceButton = (Button) findViewById(R.id.btn_force);
        progressBar = (ProgressBar) findViewById(R.id.custom_progressbar);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog();
            }
        });
        otaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting needs the charging status and a manager; taps in other states are
                // ignored. Status is set before start so the transfer view shows at once.
                if (status == OTAStatus.CHARGING && otaManager != null) {
                    status = OTAStatus.OTA_DATA_TRANS;
                    updateUiForStatus();
                    otaManager.start();
                }
            }
        });
        forceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the charging check but still needs a manager.
                if (otaManager == null) {
                    return;
                }
                status = OTAStatus.OTA_DATA_TRANS;
                updateUiForStatus();
                otaManager.start();
            }
        });

        gripView.setConnectedListener(new GripBtConnectView.ConnectionListener() {
            @Override
            public void onServicesDiscovered() {
                // Once services are found the connect view hides and the device is asked for its
                // info.
                hideConnectView();
                BleHelper.getGripInfo();
            }

            @Override
            public void onDisconnected() {
                // On a dropped link the connect view slides back in and a reconnect starts at
                // once.
                Animation animation = AnimationUtils.loadAnimation(FirmwareOTAActivity.this, R.anim.top_push_in);
                gripView.startAnimation(animation);
                showConnectView();
                gripView.connect();
            }

            @Override
            public void onConnectFailed() {

            }

            @Override
            public void onExitClicked() {
                finish();
            }
        });

        // Reuses the current link when services are already discovered on this address; both
        // addresses are lower-cased first, so "AB:CD" and "ab:cd" match.
        if (MoveITBLEManager.getInstance().getStatus() == MoveITBLEManager.MoveITBLEStatus.SERVICES_DISCOVERED &&
                MoveITBLEManager.getInstance().getConnectedAddress().toLowerCase().equals(macAddress.toLowerCase())) {
            hideConnectView();

            BleHelper.getGripInfo();
            Log.e("FirmwareOTAActivity", "getGripInfo");
        } else {
            gripView.connect();
        }
    }

    private void updateUiForStatus() {
        switch (status) {
            case WAIT_FOR_CHARGING:
                noticeImage.setImageResource(R.mipmap.ota_prepare);
                noticeText.setText(R.string.upgrade_grips_charging);
                otaButton.setText(R.string.upgrade_start);

                otaButton.setVisibility(View.INVISIBLE);
                otaButton.setClickable(false);
                forceButton.setVisibility(View.VISIBLE);
                break;
            case CHARGING:
                noticeImage.setImageResource(R.mipmap.ota_prepare);
                noticeText.setText(R.string.upgrade_click_to_start);
                otaButton.setText(R.string.upgrade_start);

                otaButton.setVisibility(View.VISIBLE);
                otaButton.setClickable(true);
                forceButton.setVisibility(View.INVISIBLE);
                break;
            case OTA_DATA_TRANS:
                noticeImage.setImageResource(R.mipmap.ota_updating);
                // The format string takes progress as its number, so a report of 42 shows 42 in
                // the text and the bar.
                progressBar.setProgress(progress);
                noticeText.setText(String.format(getResources().getString(R.string.upgrade_progress_text), progress));

                otaButton.setVisibility(View.INVISIBLE);
                otaButton.setClickable(false);
                progressBar.setVisibility(View.VISIBLE);
                forceButton.setVisibility(View.INVISIBLE);
                break;
            case OTA_COMPLETE:
                noticeImage.setImageResource(R.mipmap.ota_complete);
                // Turns off the grip view's disconnect attention flag for the completed update.
                gripView.setAttentionDisconnectEvent(false);
                noticeText.setText(R.string.upgrade_complete);

                otaButton.setVisibility(View.INVISIBLE);
                otaButton.setClickable(false);
                forceButton.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void showConnectView() {
        gripView.setVisibility(View.VISIBLE);
    }

    private void hideConnectView() {
        gripView.setVisibility(View.INVISIBLE);
    }

    private void showCancelDialog() {
        new MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .content(R.string.upgrade_cancel_dialog_content)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        FirmwareOTAActivity.this.finish();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                    }
                })
                .show();
    }

    @Override
    public void onStateChanged(boolean state) {
    }

    @Override
    public void onProgress(int value) {
        // Any progress report sets the transfer status, whatever the status was before.
        status = OTAStatus.OTA_DATA_TRANS;
        progress = value;
        updateUiForStatus();
    }

    @Override
    public void onOtaComplete() {
        status = OTAStatus.OTA_COMPLETE;
        updateUiForStatus();
        // 1500 ms total with 1000 ms ticks; only onFinish acts, so the completion screen stays for
        // about 1.5 s.
        new CountDownTimer2(1500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Set before finish so onDestroy keeps the link; the event carries the updated
                // device's address.
                otaFinished = true;
                EventBus.getDefault().post(new Event.FirmOTAEvent(macAddress));
                FirmwareOTAActivity.this.finish();
            }
        }.start();
    }


    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);

        // Exact class match, so subclasses of ActionEvent are not handled here.
        if (event.getClass() == ExerciseEvents.ActionEvent.class) {
            ExerciseEvents.ActionEvent actionEvent = (ExerciseEvents.ActionEvent) event;
            // Both slots must report a charger; any other pair sets WAIT_FOR_CHARGING, whatever
            // the current status.
            if (actionEvent.deviceInfo.firstDeviceType == DeviceType.CHARGER
                    && actionEvent.deviceInfo.secondDeviceType == DeviceType.CHARGER) {
                status = OTAStatus.CHARGING;
            } else {
                status = OTAStatus.WAIT_FOR_CHARGING;
            }
            updateUiForStatus();
        }
    }
}
