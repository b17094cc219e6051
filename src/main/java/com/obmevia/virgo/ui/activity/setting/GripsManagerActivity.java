/*
 * Shows the user's saved grips as a horizontal pager of cards and keeps each grip's connection,
 * syncing, battery, version and last-user fields in the local grip store. Four presenters handle
 * list queries, deletion, user updates and grip choice, and they report back through this
 * activity's view interfaces. onCreate builds the views, then the pager and adapter, then the
 * presenters, and then loads the list; onResume loads it again. Bluetooth and firmware events
 * arrive on the main thread through the event bus; each handler finds the grip by MAC, changes it,
 * saves it and refreshes its card. A grip marked as syncing also gets a delayed message on
 * syncHandler, which clears the flag if no device info has arrived by then.
 */
package com.obmevia.virgo.ui.activity.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.device.Grip;
import com.obmevia.virgo.model.db.device.GripDao;
import com.obmevia.virgo.model.db.user.UserInfo;
import com.obmevia.virgo.model.event.Event;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.update.FW64KVerCheckRequest;
import com.obmevia.virgo.net.update.FWVerCheckRequest;
import com.obmevia.virgo.net.update.VersionCheckResponse;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.activity.GripScanActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.service.bleservice.MoveITBLEManager;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.apache.log4j.Logger;

import app.ui.adapter.AppHelper;
import app.ui.adapter.BleConnectionEvent;
import app.ui.adapter.BleHelper;
import app.ui.adapter.DeleteGripAction;
import app.ui.adapter.DeleteGripPresenter;
import app.ui.adapter.DeviceGripView;
import app.ui.adapter.ExerciseEvents;
import app.ui.adapter.GripActionView;
import app.ui.adapter.GripAdapter;
import app.ui.adapter.GripListView;
import app.ui.adapter.GripOperations;
import app.ui.adapter.GripPresenter;
import app.ui.adapter.GripQueryAction;
import app.ui.adapter.GripQueryPresenter;
import app.ui.adapter.GripUpdateAction;
import app.ui.adapter.GripUpdatePresenter;
import app.ui.adapter.ProgressRateUtils;
import app.ui.adapter.StringView;
import com.android.volley.Response;

public class GripsManagerActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener, DeviceGripView, StringView, GripListView, GripActionView {
    private GripAdapter gripAdapter;
    private RecyclerViewPager gripPager;

    private TextView titleView;
    private ProgressBar progressBar;

    /**
     * Declared types, not field names, say what each presenter does: this one is the
     * DeleteGripAction and is used for the DELETE_GRIP retry.
     */
    private DeleteGripAction gripPresenterScan;
    private GripQueryAction gripListPresenter;
    private GripUpdateAction gripUserPresenter;
    private GripOperations gripChoosePresenter;

    private boolean progressShowing = false;

    /**
     * Holds only the camera-permission dialog. The back-key handler sets it to null so that a
     * later result can build a fresh dialog.
     */
    private MaterialDialog loadingDialog;

    private Logger logger = Logger.getLogger(GripsManagerActivity.class);

    private RelativeLayout bottomLayout;
    private TextView currentGripText, totalGripText;
    /**
     * Created during construction on the main thread, so timeout messages run on the UI thread.
     * Each message carries the grip MAC under "grip_mac_key" rather than a Grip object.
     */
    private Handler syncHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String mac = msg.getData().getString("grip_mac_key");
            // The grip is read again from the store by MAC, so a timeout for a grip deleted in the
            // meantime finds nothing and does nothing.
            Grip grip = findGripByMac(mac);
            // If a DeviceInfoEvent has already cleared the syncing flag, the timeout leaves the
            // grip as it is.
            if (grip != null && grip.isSyncing()) {
                grip.setIsSyncing(false);
                saveGrip(grip);
                gripAdapter.updateGrip(grip);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_grips_manager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // initGripPager must run before the presenters are attached, because it creates
        // gripAdapter. initViews runs first because the pager listeners use the indicator
        // TextViews.
        initViews();
        initGripPager();
        gripPresenterScan = new DeleteGripPresenter(this, this);
        gripListPresenter = new GripQueryPresenter(this, this);
        gripUserPresenter = new GripUpdatePresenter(this, this);
        gripChoosePresenter = new GripPresenter(this, this);
        // The adapter gets all four presenters so that card buttons can call them directly.
        gripAdapter.setListeners(gripPresenterScan, gripListPresenter, gripChoosePresenter, gripUserPresenter);
        // onResume also loads the list, so a fresh start sends two list requests for the cached
        // user id.
        loadGripList();
        // Queues two firmware version checks on the Volley queue, one for each request type, both
        // with the version string "0.0.1".
        VolleyRequestManager.addRequest(new FWVerCheckRequest("0.0.1", new Response.Listener<VersionCheckResponse>() {
            @Override
            public void onResponse(VersionCheckResponse response) {
                handleVersionCheck(response);
            }

            private void handleVersionCheck(final VersionCheckResponse response) {
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }));

        VolleyRequestManager.addRequest(new FW64KVerCheckRequest("0.0.1", new Response.Listener<VersionCheckResponse>() {
            @Override
            public void onResponse(VersionCheckResponse response) {
                handleVersionCheck(response);
            }

            private void handleVersionCheck(final VersionCheckResponse response) {
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }));
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(R.string.grip_manager);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_rl);
        currentGripText = (TextView) findViewById(R.id.current_grip);
        totalGripText = (TextView) findViewById(R.id.total_grip);

    }

    /**
     * Must run after initViews, because the listeners registered here write to currentGripText,
     * totalGripText and bottomLayout.
     */
    protected void initGripPager() {
        gripPager = (RecyclerViewPager) findViewById(R.id.viewpager);
        gripAdapter = new GripAdapter(this);
        final LinearLayoutManager manager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        gripPager.setLayoutManager(manager);
        gripPager.setAdapter(gripAdapter);
        gripPager.setHasFixedSize(true);
        gripPager.setLongClickable(true);
        gripPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                final int count = gripPager.getChildCount();
                if (count == 0) {
                    return;
                }
                // Reads the page width from the first child, so nothing is done when no child is
                // laid out.
                final int pageWidth = gripPager.getChildAt(0).getWidth();
                // The gap to the left of a centred page. For example, a 1080-pixel pager with
                // 900-pixel pages gives (1080 - 900) / 2 = 90.
                final int leftInset = (gripPager.getWidth() - pageWidth) / 2;
                for (int i = 0; i < count; i++) {
                    float rateY = 0.0f;
                    View cardView = recyclerView.getChildAt(i);
                    // A card whose left edge is at or left of the inset shrinks as it slides out
                    // to the left. With inset 90 and width 900, left 90 gives rate 0 and scale
                    // 1.0, left -360 gives rate 0.5 and scale 0.95, and anything past -810 stays
                    // at rate 1 and scale 0.9.
                    if (cardView.getLeft() <= leftInset) {
                        float rate = 1.0f;
                        if (cardView.getLeft() >= leftInset - cardView.getWidth()) {
                            rate = (leftInset - cardView.getLeft()) * 1.0f / (cardView.getWidth());
                        }
                        cardView.setScaleY(1 - rate * 0.1f);
                        cardView.setScaleX(1 - rate * 0.1f);
                    } else {
                        // A card to the right grows from 0.9 as its left edge moves in. With width
                        // 1080 and inset 90, left 990 gives 0.9, left 540 gives (990 - 540) / 900
                        // = 0.5 and scale 0.95, and left 90 gives 1.0; a card further right than
                        // 990 stays at 0.9.
                        if (cardView.getLeft() <= recyclerView.getWidth() - leftInset) {
                            rateY = (recyclerView.getWidth() - leftInset - cardView.getLeft()) * 1.0f / (cardView.getWidth());
                        }
                        cardView.setScaleY(0.9f + rateY * 0.1f);
                        cardView.setScaleX(0.9f + rateY * 0.1f);
                    }
                }
            }
        });
        gripPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            // Any page change clears the selection and drops the Bluetooth link, so only the grip
            // on screen can be connected. The grip on the page being left is then saved as neither
            // syncing nor connected.
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                Log.d("test", "oldPosition:" + oldPosition + " newPosition:" + newPosition);
                // The indicator is written here only when there is more than one item;
                // updatePageIndicator covers the other cases when the list changes.
                if (gripAdapter.getItemCount() > 1) {
                    currentGripText.setText("" + (newPosition + 1));
                    totalGripText.setText("/" + gripAdapter.getGripCount());
                }
                gripAdapter.setSelectedGrip(null);
                MoveITBLEManager.getInstance().disconnect();
                // oldPosition is checked against the item count before getGrip, because it may
                // fall outside the current list.
                if (oldPosition >= 0 && oldPosition < gripAdapter.getItemCount()) {
                    Grip grip = gripAdapter.getGrip(oldPosition);
                    grip.setIsSyncing(false);
                    grip.setConnected(false);
                    saveGrip(grip);
                    gripAdapter.notifyDataSetChanged();
                }
            }
        });
        gripPager.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (gripPager.getChildCount() < 3) {
                    if (gripPager.getChildAt(1) != null) {
                        if (gripPager.getCurrentPosition() == 0) {
                            View v1 = gripPager.getChildAt(1);
                            v1.setScaleY(0.9f);
                            v1.setScaleX(0.9f);
                        } else {
                            View v1 = gripPager.getChildAt(0);
                            v1.setScaleY(0.9f);
                            v1.setScaleX(0.9f);
                        }
                    }
                } else {
                    if (gripPager.getChildAt(0) != null) {
                        View v0 = gripPager.getChildAt(0);
                        v0.setScaleY(0.9f);
                        v0.setScaleX(0.9f);
                    }
                    if (gripPager.getChildAt(2) != null) {
                        View v2 = gripPager.getChildAt(2);
                        v2.setScaleY(0.9f);
                        v2.setScaleX(0.9f);
                    }

                }
            }
        });
        gripAdapter.setSyncListener(new GripAdapter.GripsChangedListener() {
            @Override
            public void onGripsChanged() {
                updatePageIndicator();
            }
        });
        // The adapter shares syncHandler, so its messages go through the same timeout handling as
        // markGripSyncing.
        gripAdapter.setHandler(syncHandler);
    }

    private void loadGripList() {
        gripListPresenter.loadGripList(UserInfoCache.getInstance().getUserId());
    }

    /**
     * Shows the current page as 1-based and capped at the grip count. For example, position -1 is
     * treated as 0 and shows "1/3", and position 5 with 3 grips shows "3/3". The bar is hidden
     * when there are no grips.
     */
    private void updatePageIndicator() {
        if (gripAdapter.getGripCount() > 0) {
            bottomLayout.setVisibility(View.VISIBLE);
            int lastPos = gripPager.getCurrentPosition() >= 0 ? gripPager.getCurrentPosition() : 0;
            int currentPos = (lastPos + 1) > gripAdapter.getGripCount() ? gripAdapter.getGripCount() : (lastPos + 1);
            currentGripText.setText("" + currentPos);
            totalGripText.setText("/" + gripAdapter.getGripCount());
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.scan_qr:
                startQrCodeScan();
                break;
            case R.id.bt_search:
                startBtScan();
                break;
        }
        return true;
    }

    private void startQrCodeScan() {
        // Request code 10004 is the one onActivityResult checks for the QR flow.
        startActivityForResult(new Intent(GripsManagerActivity.this, GripQRCodeScanActivity.class), 10004);
    }

    private void startBtScan() {
        startActivity(new Intent(this, GripScanActivity.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_grip_list, menu);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10004) {
            // A cancelled scan can carry either a camera-permission flag or a request to switch to
            // the Bluetooth scan. The permission key is checked first, and the Bluetooth key is
            // read only when the permission key is absent.
            if (resultCode == RESULT_CANCELED) {
                if (data != null) {
                    if (data.hasExtra("camera_permission_key")) {
                        if (data.getIntExtra("camera_permission_key", 0) == 1) {
                            showCameraPermissionDialog();
                        }
                    } else if (data.hasExtra("to_scan_bt_key")) {
                        if (data.getBooleanExtra("to_scan_bt_key", false)) {
                            startBtScan();
                        }
                    }
                }
            } else if (resultCode == RESULT_OK) {
                if (data != null) {
                    // serial number entered manually or scanned
                    String snCode = data.getStringExtra("grip_sn_key");
                    gripListPresenter.loadDeviceName(snCode);
                }
            }
        } else if (requestCode == 10001) {
            if (resultCode == RESULT_OK) {
                // Request 10001 marks the adapter's currently selected grip as syncing, which
                // starts the 15-second timeout.
                markGripSyncing(gripAdapter.getSelectedGrip());
            }
        }
    }

    private void showCameraPermissionDialog() {
        // A new dialog is built only when none is showing, so repeated results do not stack
        // dialogs.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new MaterialDialog.Builder(this)
                    .cancelable(false)
                    .title(R.string.open_camera_permission)
                    .theme(Theme.LIGHT)
                    .content(R.string.open_camera_tip)
                    .positiveText(R.string.I_know)
                    .build();
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // Returns false, so the back key is not consumed and the dialog still handles
                    // it as well.
                    return false;
                }
            });
            loadingDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        gripListPresenter.loadGripList(UserInfoCache.getInstance().getUserId());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the bus before the view is torn down, so no events reach this activity
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
        MoveITBLEManager.getInstance().disconnect();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Asks the grip store to reset its state each time the activity leaves the screen.
        new GripDao(this).resetState();
        super.onStop();
    }


    /**
     * The bus delivers every posted event type here, and events are matched on their exact class
     * with getClass, so a subclass of a listed event falls through every branch.
     */
    public void onEventMainThread(Object event) {
        if (event.getClass() == BleConnectionEvent.class &&
                ((BleConnectionEvent) event).status.equals(MoveITBLEManager.MoveITBLEStatus.SERVICES_DISCOVERED)) {
            syncGripUser();
            // Device info is requested one second after services are discovered, through the title
            // view's handler on the main thread.
            titleView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BleHelper.requestDeviceInfo();
                }
            }, 1000L);

            Grip grip = getConnectedGrip();
            if (grip != null) {
                grip.setConnected(true);
                Log.e("GripMgrAct", "-------grip connected:"+grip.toString());
                saveGrip(grip);
                gripAdapter.updateGrip(grip);
            }
        } else if (event.getClass() == ExerciseEvents.DeviceInfoEvent.class) {
            ExerciseEvents.DeviceInfoEvent batteryEvent = (ExerciseEvents.DeviceInfoEvent) event;
            int voltageRight = batteryEvent.info.voltageRight;
            int voltageLeft = batteryEvent.info.voltageLeft;
            Log.e("GripMgrAct", "-------voltageLeft:"+voltageLeft+" voltageRight:"+voltageRight+" verson:"+batteryEvent.info.versionMajor+"-"+batteryEvent.info.versionMinor);
            Grip grip = getConnectedGrip();
            if (grip != null) {
                // The battery text puts the interpolated left and right voltages into the
                // voltage_format string. The version is stored as "major-minor", for example 1 and
                // 3 give "1-3".
                grip.setBattery(String.format(getString(R.string.voltage_format),
                        ProgressRateUtils.interpolateRate(voltageLeft), ProgressRateUtils.interpolateRate(voltageRight)));
                grip.setVersion(batteryEvent.info.versionMajor + "-" + batteryEvent.info.versionMinor);
                // Clearing the flag here ends the sync, so the pending timeout message later finds
                // the grip not syncing.
                grip.setIsSyncing(false);
                saveGrip(grip);
                gripAdapter.updateGrip(grip);
            }
        } else if (event.getClass() == Event.FirmOTAEvent.class) {
            Event.FirmOTAEvent otaEvent = (Event.FirmOTAEvent) event;
            if (!TextUtils.isEmpty(otaEvent.mac)) {
                Grip grip = findGripByMac(otaEvent.mac);
                if (grip != null) {
                    markGripSyncing(grip);
                }
            }
        }
    }

    /**
     * Returns null when there is no connected address or when no stored grip has that MAC.
     */
    private Grip getConnectedGrip() {
        String mac = MoveITBLEManager.getInstance().getConnectedAddress();
        Grip connectedGrip = null;
        if (TextUtils.isEmpty(mac)) {
            Log.e("GripsManagerActivity", "connected grip is null");
        } else {
            connectedGrip = findGripByMac(mac);
        }
        return connectedGrip;
    }

    /**
     * Loads every grip from the store on each call and returns the first one whose MAC matches
     * ignoring case, so "AA:BB" matches "aa:bb". mac must not be null whenever the store holds
     * grips.
     */
    private Grip findGripByMac(final String mac) {
        List<Grip> grips = new GripDao(this).getAll();
        if (grips != null) {
            for (Grip grip : grips) {
                if (grip.getMac().toLowerCase().equals(mac.toLowerCase())) {
                    return grip;
                }
            }
        }
        return null;
    }

    /**
     * A new GripDao is created for each save, just as at the other store calls in this class.
     */
    private void saveGrip(Grip grip) {
        new GripDao(this).save(grip);
    }


    private void syncGripUser() {
        gripUserPresenter.setLastUser(UserInfoCache.getInstance().getGripsMac(), UserInfoCache.getInstance().getUserId());
    }

    /**
     * result is the MAC of the deleted grip. Once any grip is deleted, the cached MAC ends up as
     * the first remaining grip's MAC, or empty if the deleted grip was the cached one and none
     * remain. For example, with A, B and C cached as B, deleting C leaves A cached.
     */
    @Override
    public void onResult(final String result) {
        GripDao gripDao = new GripDao(VirgoApp.getInstance());
        gripDao.delete(result);
        if (result.equals(UserInfoCache.getInstance().getGripsMac())) {
            UserInfoCache.getInstance().setGripsMac("");
        }
        List<Grip> grips = gripDao.getAll();
        if (grips != null && !grips.isEmpty()) {
            UserInfoCache.getInstance().setGripsMac(grips.get(0).getMac());
        }
        gripAdapter.removeGripByMac(result);
    }

    @Override
    public void onGetGripList(List<Grip> grips) {
        // The first grip becomes the cached one only when nothing is cached yet. grips must not be
        // null, because isEmpty is called on it.
        if (TextUtils.isEmpty(UserInfoCache.getInstance().getGripsMac()) && !grips.isEmpty()) {
            UserInfoCache.getInstance().setGripsMac(grips.get(0).getMac());
        }
        gripAdapter.setGrips(grips);
        updatePageIndicator();
    }

    @Override
    public void onGetGripUserList(String gripMac, List<UserInfo> userInfos) {

    }

    @Override
    public void onGetGripUser(String gripMac, UserInfo userInfo) {
        if (userInfo != null) {
            updateGripUserLocal(gripMac, userInfo);
        }
    }

    /**
     * The device name is turned into a MAC. If that gives an empty string, the QR code is reported
     * as invalid; otherwise the scan result screen opens with the MAC under "gripmac".
     */
    @Override
    public void onGripError(String deviceName) {
        String mac = AppHelper.formatMacAddress(deviceName);
        Log.e("GripManager","---------deviceName:"+deviceName+" mac:"+mac);
        if (TextUtils.isEmpty(mac)) {
            Snackbar.make(toolbar, R.string.invalid_qrcode, Snackbar.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(GripsManagerActivity.this, GripScanResultActivity.class);
            intent.putExtra("gripmac", mac);
            startActivity(intent);
        }

    }

    private void updateGripUserLocal(String gripMac, UserInfo userInfo) {
        Grip grip = findGripByMac(gripMac);
        if (grip != null) {
            // The grip's last user is saved as the user's uid and nickname, and the whole list is
            // then redrawn.
            grip.setLastUid(userInfo.getUid());
            grip.setLastUserName(userInfo.getNickName());
            GripDao dao = new GripDao(this);
            dao.save(grip);
            gripAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGripAdded(Grip grip) {
        Grip curr = findGripByMac(grip.getMac());
        if (curr != null) {
            // Only the last-user fields are copied onto the stored grip; its other stored fields
            // stay as they are.
            curr.setLastUid(grip.getLastUid());
            curr.setLastUserName(grip.getLastUserName());
            GripDao dao = new GripDao(VirgoApp.getInstance());
            dao.save(curr);
            gripAdapter.updateGrip(curr);
        }
    }

    @Override
    public void onGripRemoved(Grip grip) {
        Grip curr = findGripByMac(grip.getMac());
        if (curr != null) {
            // Only the name is copied onto the stored grip before it is saved.
            curr.setName(grip.getName());
            GripDao dao = new GripDao(VirgoApp.getInstance());
            dao.save(curr);
            gripAdapter.updateGrip(grip);
        }
    }

    @Override
    public void showProgressDialog() {
        progressShowing = true;
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgressDialog() {
        progressShowing = false;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(final RequestCode requestCode, ErrCode errCode, final Object... args) {
        Snackbar.make(toolbar, errCode.Msg(), Snackbar.LENGTH_SHORT).setAction(getString(R.string.retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (requestCode) {
                    case GRIP_LIST:
                        gripListPresenter.loadGripList((Long) args[0]);
                        break;
                    case UPDATE_GRIP_USER:
                        gripUserPresenter.setLastUser((String) args[0], (Long) args[1]);
                        break;
                    case GRIP_USER_LIST:
                        gripListPresenter.loadGripUserList((String) args[0]);
                        break;
                    case DELETE_GRIP:
                        gripPresenterScan.deleteGrip((Long) args[0], (String) args[1]);
                        break;
                    case CHOOSE_GRIP:
                        gripChoosePresenter.deleteGrip((Long) args[0], (String) args[1]);
                        break;
                    case UPDATE_GRIP_NAME:
                        gripUserPresenter.updateGripName((String) args[0], (String) args[1]);
                        break;
                }
            }
        }).show();
    }

    @Override
    public void onGetGrip(Grip grip) {
        Toast.makeText(getApplicationContext(), R.string.scan_result_notify, Toast.LENGTH_SHORT).show();
        UserInfoCache.getInstance().setGripsMac(grip.getMac());
        gripAdapter.notifyDataSetChanged();
    }


    /**
     * Saves the grip as syncing and disconnected, schedules a timeout message keyed by its MAC,
     * and then asks the device for its info. Each call schedules a new message, so several may be
     * pending for one grip; each one only clears a flag that is still set.
     */
    private void markGripSyncing(Grip grip) {
        grip.setIsSyncing(true);
        grip.setConnected(false);
        new GripDao(this).save(grip);
        gripAdapter.notifyDataSetChanged();
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("grip_mac_key", grip.getMac());
        msg.setData(bundle);
        // clears the syncing state if no device info arrives in time
        syncHandler.sendMessageDelayed(msg, 15000L);
        BleHelper.requestDeviceInfo();
    }
}
