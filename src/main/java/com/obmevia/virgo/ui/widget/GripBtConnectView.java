/*
 * Connects the paired grip over Bluetooth and shows the progress. connect checks for a stored grip
 * MAC and whether Bluetooth is on; connectDelayed starts the connection and the ripple and blink
 * animations. BLE status events arriving through EventBus drive updateStatus, which sets the tip
 * text, plays voice prompts and calls the ConnectionListener. EventBus registration and the voice
 * and count players are dropped on detach and restored on attach, and a pending one-second
 * Bluetooth poll on mConnectHandler is saved on detach and restarted on attach. Distance, voltage
 * and refresh events are handled too, and the panel offers retry, exit, pair and shop buttons.
 */
package com.obmevia.virgo.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.device.Grip;
import com.obmevia.virgo.model.db.device.GripDao;
import com.obmevia.virgo.model.event.Event;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.device.GripResponse;
import com.obmevia.virgo.net.device.SetLastUserRequest;
import com.obmevia.virgo.ui.activity.setting.WebActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.service.bleservice.MoveITBLEManager;
import com.obmevia.virgosdk.utils.LangHelper;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.apache.log4j.Logger;

import app.ui.adapter.ApiConfig;
import app.ui.adapter.AppPreferences;
import app.ui.adapter.BaseCountPlayer;
import app.ui.adapter.BasePromptPlayer;
import app.ui.adapter.BleConnectionEvent;
import app.ui.adapter.BleHelper;
import app.ui.adapter.CompletionListener;
import app.ui.adapter.ExerciseEvents;
import app.ui.adapter.PlayerFactory;
import app.ui.adapter.ProgressRateUtils;
import app.ui.adapter.ViewAnimations;
import app.ui.adapter.VoicePlayerFactory;
import com.android.volley.Response;

public class GripBtConnectView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = GripBtConnectView.class.getSimpleName();
    /**
     * Battery percentage from ProgressRateUtils.interpolateRate below which the low-voltage dialog
     * is shown; exactly 15 does not trigger it.
     */
    private static final int WARNING_VOLTAGE_PERCENT = 15;
    private Context mContext;
    private TextView mTitleView;
    private TextView mDeviceNameView;
    private ImageView mBTImg;
    private TextView mConnectTip;
    private RippleBackground mRippleBg;
    private RelativeLayout mGripImagParent;
    private View mErrTipView;

    private Logger mLog = Logger.getLogger(TAG);
    private ConnectionListener mConnectedListener;
    private BaseCountPlayer mCountPlayer;
    private MaterialDialog mVoltageLowDlg;

    private RelativeLayout mNoPairParent;
    private Button mPairBtn;
    private Button mBuyBtn;
    private Button mExitBtn;
    private Button mExitBtnInNoFound;
    private Button mRetryBtn;
    private ViewGroup mRetryParent;
    private Animation mBottomInAnimation, mBottomOutAnimation;
    private PairGripListener mPaireListener;

    private BasePromptPlayer mGuidePlayer;

    private boolean mDisconnectedPlayed = false;
    private boolean mDiscoveredPlayed = false;

    private PushupDistanceChangeListener mPushupDistanceChangeListener;
    /**
     * When false, BleConnectionEvent status changes are dropped in onEventMainThread;
     * connectDelayed and permitOpenBt set it back to true before a new attempt.
     */
    private boolean mAttentionDisconnectEvent = true;
    /**
     * Set on detach when a Bluetooth poll message was still queued, so onAttachedToWindow can
     * restart the poll that removeMessages cancelled.
     */
    private boolean mResumeBtCheck = false;

    public GripBtConnectView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public GripBtConnectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public GripBtConnectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }


    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;

        LayoutInflater.from(mContext).inflate(R.layout.grip_bt_connect_layout, this, true);

        mTitleView = (TextView) findViewById(R.id.title);
        mDeviceNameView = (TextView) findViewById(R.id.device_name);
        mBTImg = (ImageView) findViewById(R.id.bluetooth_img);
        mConnectTip = (TextView) findViewById(R.id.connect_tip);
        mRippleBg = (RippleBackground) findViewById(R.id.ripple_bg);
        mGripImagParent = (RelativeLayout) findViewById(R.id.img_rl);
        mErrTipView = findViewById(R.id.err_tip);

        mTitleView.setOnClickListener(this);

        mGuidePlayer = VoicePlayerFactory.create(mContext);
        mCountPlayer = PlayerFactory.create(mContext);

        // The ripple is re-anchored to the Bluetooth image on every global layout pass, so it
        // follows the image wherever layout places it.
        mBTImg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mRippleBg.setAnchor(mBTImg);
            }
        });

        mRetryParent = (ViewGroup) findViewById(R.id.retry_ll);
        mRetryBtn = (Button) findViewById(R.id.retry_btn);
        mExitBtn = (Button) findViewById(R.id.exit_btn);
        mNoPairParent = (RelativeLayout) findViewById(R.id.no_pair_ll);
        mPairBtn = (Button) findViewById(R.id.pair_btn);
        mBuyBtn = (Button) findViewById(R.id.buy_btn);
        mExitBtnInNoFound = (Button) findViewById(R.id.exit_btn_in_no_found);
        mRetryBtn.setOnClickListener(this);
        mPairBtn.setOnClickListener(this);
        mBuyBtn.setOnClickListener(this);
        mExitBtn.setOnClickListener(this);
        mExitBtnInNoFound.setOnClickListener(this);
        mBottomInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_bottom);
        mBottomOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_to_bottom);
        // The no-pair panel starts hidden; connect and updateView show it when no grip MAC is
        // stored.
        mNoPairParent.setVisibility(GONE);
    }

    /**
     * Leaves the connecting state: shows the failed tip and slides in the retry and exit row.
     */
    public void rejectOpenBt() {
        setConnectingState(false);
    }

    /**
     * Re-enables status handling and starts the one-second poll in mConnectHandler, which
     * re-queues itself until Bluetooth reports enabled and then connects with no delay.
     */
    public void permitOpenBt() {
        setAttentionDisconnectEvent(true);
        mConnectHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * true hides the retry row with the slide-out animation and shows the connecting tip; false
     * shows the failed tip and slides the row in. Both stop the blink and ripple, so
     * connectDelayed restarts them after calling this with true.
     */
    private void setConnectingState(boolean state) {
        mNoPairParent.setVisibility(GONE);

        mConnectTip.setText(state ? R.string.grip_connecting : R.string.connect_bluetooth_failed);
        mBTImg.clearAnimation();
        mRippleBg.stopRippleAnimation();
        if (state) {
            mRetryParent.startAnimation(mBottomOutAnimation);
            mRetryParent.setVisibility(GONE);
        } else {
            mRetryParent.startAnimation(mBottomInAnimation);
            mRetryParent.setVisibility(VISIBLE);
        }
    }

    public void playDistanceAudio() {
        if (mCountPlayer != null) {
            mCountPlayer.playDistanceAlarm(null);
        }
    }

    /**
     * EventBus delivers every posted event here on the main thread while the view is registered;
     * with no grip MAC stored, all of them are ignored. Events are matched by exact class, so
     * subclasses of these event types fall through unhandled.
     */
    public void onEventMainThread(Object object) {
        if (!TextUtils.isEmpty(UserInfoCache.getInstance().getGripsMac())) {
            if (object.getClass() == ExerciseEvents.DistanceEvent.class) {
                if (mPushupDistanceChangeListener == null) {
                    // A set listener replaces the alarm rather than adding to it.
                    playDistanceAudio();
                } else {
                    mPushupDistanceChangeListener.onDistanceChanged();
                }
            } else if (object.getClass() == BleConnectionEvent.class) {
                Log.e(TAG, "GripsStatusEvent " + mAttentionDisconnectEvent);
                if (mAttentionDisconnectEvent) {
                    BleConnectionEvent event = (BleConnectionEvent) object;
                    updateStatus(event.status);
                }
            } else if (object.getClass() == ExerciseEvents.VoltageEvent.class) {
                //收到电压变化。
                ExerciseEvents.VoltageEvent voltageChangeEvent = (ExerciseEvents.VoltageEvent) object;
                // The lower of the two grip voltages is stored and checked, so one weak side is
                // enough for the warning; for example, right 80 and left 60 give 60.
                int voltage = voltageChangeEvent.info.rightVoltage;
                voltage = Math.min(voltageChangeEvent.info.leftVoltage, voltage);
                AppPreferences.getInstance().setVoltage(voltage);

                int percent = ProgressRateUtils.interpolateRate(voltage);
                if (percent < WARNING_VOLTAGE_PERCENT) {
                    //电压过低
                    showVoltageLowDialog(voltage);
                }
            } else if (object.getClass() == ExerciseEvents.RefreshEvent.class) {
                BleHelper.refresh();
            }
        }
    }

    public void updateStatus(MoveITBLEManager.MoveITBLEStatus status) {
        // clearAnimation acts on this whole view; only SERVICES_DISCOVERED and CONNECT_FAILED
        // (through setConnectingState) stop the Bluetooth image's blink and the ripple.
        clearAnimation();
        Log.d(TAG, "-----status:" + status);
        switch (status) {
            // A disconnect plays the voice prompt and notifies the listener whatever the view's
            // visibility, then asks the user to connect.
            case DISCONNECTED: {
                mGuidePlayer.playBluetoothDisconnected(null);
                if (mConnectedListener != null) {
                    mConnectedListener.onDisconnected();
                }
                mConnectTip.setText(R.string.grip_please_connect);
            }
            break;
            case CONNECTING: {
                mConnectTip.setText(R.string.grip_connecting);
            }
            break;
            case CONNECTED: {
                mConnectTip.setText(R.string.grip_connected);
            }
            break;
            // Once services are found the animations stop and a request records this user as the
            // grip's last user. Only a visible view plays the connected prompts and, 900 ms later,
            // calls onServicesDiscovered, so a hidden view never reports discovery to its
            // listener.
            case SERVICES_DISCOVERED: {
                mConnectTip.setText(R.string.grip_services_discover);
                mBTImg.clearAnimation();
                mRippleBg.stopRippleAnimation();
                requestSetLastUser();

                if (getVisibility() == VISIBLE) {
                    mDiscoveredPlayed = true;

                    mGuidePlayer.playBluetoothConnected(null);
                    mGuidePlayer.play();
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mConnectedListener != null) {
                                mConnectedListener.onServicesDiscovered();
                            }
                        }
                    }, 900);
                }
            }
            break;
            case CONNECT_FAILED: {
                // A failure forces the view visible, swaps the grip image for the error tip and
                // offers retry before the listener hears of it.
                setVisibility(VISIBLE);
                showErrorTip();
                setConnectingState(false);
                if (mConnectedListener != null) {
                    mConnectedListener.onConnectFailed();
                }
                break;
            }
        }
    }

    public void setConnectedListener(ConnectionListener connectedListener) {
        mConnectedListener = connectedListener;
    }

    public void removeListeners() {
        mConnectedListener = null;
    }

    public void setPairGripListener(PairGripListener listener) {
        mPaireListener = listener;
    }

    /**
     * Resets mDiscoveredPlayed. With no stored MAC only the pairing panel is shown and nothing
     * connects; if the phone's Bluetooth is off, only a BTEvent(1) is posted on EventBus and no
     * connection starts here.
     */
    public void connect(int delayed) {
        mDiscoveredPlayed = false;
        if (TextUtils.isEmpty(UserInfoCache.getInstance().getGripsMac())) {
            mNoPairParent.setVisibility(VISIBLE);
        } else {
            mGripImagParent.setVisibility(VISIBLE);
            mErrTipView.setVisibility(View.GONE);

            if (!MoveITBLEManager.getInstance().isBluetoothEnabled()) {
                //检查本机是否打开
                EventBus.getDefault().post(new Event.BTEvent(1));
            } else {
                connectDelayed(delayed);
            }
        }
    }

    public void connect() {
        connect(0);
    }

    /**
     * Polls Bluetooth once per second with message what 0; every start, check and removal of the
     * poll uses what 0, which hasMessages and removeMessages rely on. The no-argument Handler
     * binds to the looper of the thread that builds the view.
     */
    private Handler mConnectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!MoveITBLEManager.getInstance().isBluetoothEnabled()) {
                sendEmptyMessageDelayed(0, 1000);
            } else {
                connectDelayed(0);
            }
        }
    };


    /**
     * A positive delay posts connectToCachedDevice on this view's queue, while the tip, device
     * name and animations change at once, so the view shows connecting before the attempt starts;
     * 0 or less connects immediately.
     */
    private void connectDelayed(int delayed) {
        setAttentionDisconnectEvent(true);
        if (delayed > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    MoveITBLEManager.getInstance().connectToCachedDevice();
                }
            }, delayed);
        } else {
            MoveITBLEManager.getInstance().connectToCachedDevice();
        }
        refreshDeviceName();
        setConnectingState(true);
        mRippleBg.startRippleAnimation();
        ViewAnimations.blink(mBTImg, 500);
    }

    /**
     * Both exit buttons, the one in the retry row and the one in the no-pair panel, get the same
     * label.
     */
    public void setExitBtnNameRes(int resId) {
        mExitBtnInNoFound.setText(resId);
        mExitBtn.setText(resId);
    }

    @Override
    public void onClick(View v) {
        // Both exit buttons reset mDisconnectedPlayed and defer to the listener; retry runs
        // connect with no delay.
        switch (v.getId()) {
            case R.id.exit_btn_in_no_found:
            case R.id.exit_btn: {
                mDisconnectedPlayed = false;
                if (mConnectedListener != null) {
                    mConnectedListener.onExitClicked();
                }
            }
            break;
            case R.id.retry_btn: {
                connect();
            }
            break;
            case R.id.pair_btn: {
                if (mPaireListener != null) {
                    mPaireListener.onPairClicked();
                }
            }
            break;
            case R.id.buy_btn: {
                openShopPage();
            }
            break;
        }
    }


    @Override
    protected void onAttachedToWindow() {
        // Players released on a previous detach are recreated here, and registration happens on
        // every attach to match the unregister in onDetachedFromWindow.
        super.onAttachedToWindow();

        mLog.debug("register event in onAttachedToWindow");
        if (mGuidePlayer == null) {
            mGuidePlayer = VoicePlayerFactory.create(mContext);
        }
        if (mCountPlayer == null) {
            mCountPlayer = PlayerFactory.create(mContext);
        }
        // A Bluetooth check stopped by detach goes on.
        if (mResumeBtCheck && !mConnectHandler.hasMessages(0)) {
            mConnectHandler.sendEmptyMessageDelayed(0, 1000);
        }
        // Cleared after use so a later attach does not restart a poll that was not pending at the
        // last detach.
        mResumeBtCheck = false;
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering first keeps events from reaching updateStatus after the players below are
        // released and set to null.
        EventBus.getDefault().unregister(this);
        mLog.debug("unregister event in onDetachedFromWindow");
        // hasMessages must be read before removeMessages, or the flag would always be false.
        mResumeBtCheck = mConnectHandler.hasMessages(0);
        mConnectHandler.removeMessages(0);

        // The players are created in initView and again in onAttachedToWindow after a release
        // here.
        if (mGuidePlayer != null) {
            mGuidePlayer.release();
            mGuidePlayer = null;
        }

        if (mCountPlayer != null) {
            mCountPlayer.release();
            mCountPlayer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    public void setPushupDistanceChangeListener(PushupDistanceChangeListener listener) {
        mPushupDistanceChangeListener = listener;
    }

    //屏蔽触屏事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every touch also keeps it from passing up to the parent.
        return true;
    }

    public interface PushupDistanceChangeListener {
        public void onDistanceChanged();
    }

    public interface PairGripListener {
        public void onPairClicked();
    }

    public void setAttentionDisconnectEvent(boolean enable) {
        Log.e(TAG, "setAttentionDisconnectEvent " + enable);
        mAttentionDisconnectEvent = enable;
    }

    /**
     * Callbacks from updateStatus and the exit buttons; onServicesDiscovered comes 900 ms after
     * the connected prompt is played.
     */
    public interface ConnectionListener {
        public void onDisconnected();

        public void onServicesDiscovered();

        public void onConnectFailed();

        public void onExitClicked();
    }

    /**
     * Requires the view to be attached: after a detach mGuidePlayer is null until the next attach.
     */
    public void playFile(String filename, CompletionListener completionListener) {
        mGuidePlayer.playLocalFile(filename, completionListener);
    }

    private void showVoltageLowDialog(int voltage) {
        // A dialog already on screen is left alone, so repeated voltage events do not stack
        // dialogs; a dismissed one is rebuilt with the current percentage.
        if (mVoltageLowDlg == null || !mVoltageLowDlg.isShowing()) {
            mVoltageLowDlg = new MaterialDialog.Builder(mContext).title(R.string.voltage_low)
                    .theme(Theme.LIGHT).customView(R.layout.version_check_dialog, false)
                    .positiveText(R.string.I_know).titleColorRes(R.color.orange)
                    .positiveColor(mContext.getResources().getColor(R.color.default_main_color))
                    .build();
            View customView = mVoltageLowDlg.getCustomView();
            TextView changelog = (TextView) customView.findViewById(R.id.version_changelog);
            TextView tip = (TextView) customView.findViewById(R.id.not_wifi_tip);

            int percent = ProgressRateUtils.interpolateRate(voltage);
            // The remain_voltage string is formatted with the integer percentage as its only
            // argument.
            changelog.setText(String.format(mContext.getString(R.string.remain_voltage), percent));
            tip.setText(R.string.voltage_low_tip);
            mVoltageLowDlg.show();
        }
    }

    private void showErrorTip() {
        mGripImagParent.setVisibility(View.GONE);
        mErrTipView.setVisibility(View.VISIBLE);
    }

    private void requestSetLastUser() {
        // Sends the stored grip MAC and user id through Volley; the response is ignored and a
        // failure is only logged, so the connection flow never waits on it.
        SetLastUserRequest get = new SetLastUserRequest(UserInfoCache.getInstance().getGripsMac(), UserInfoCache.getInstance().getUserId(),
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((GripResponse) response);
                    }

                    public void handleResponse(GripResponse response) {
                        //do nothing
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mLog.error("Set Last Connect User failed:" + error.getMessage());
                    }
                });
        VolleyRequestManager.addRequest(get);
    }

    /**
     * Refreshes only the pairing panel and device name, without connecting; unlike connect, it
     * also hides the panel when a MAC is stored.
     */
    public void updateView() {
        if (TextUtils.isEmpty(UserInfoCache.getInstance().getGripsMac())) {
            mNoPairParent.setVisibility(View.VISIBLE);
        } else {
            mNoPairParent.setVisibility(View.GONE);
            refreshDeviceName();
        }
    }

    /**
     * Looks the stored MAC up in GripDao and shows the first match's name, falling back to its MAC
     * when the name is empty; with no MAC or no match the text is set to null, which a TextView
     * shows as empty.
     */
    private void refreshDeviceName() {
        String mac = UserInfoCache.getInstance().getGripsMac();
        Grip grip = null;
        if (!TextUtils.isEmpty(mac)) {
            GripDao dao = new GripDao(mContext);
            List<Grip> list = dao.get(mac);
            if (list != null && !list.isEmpty()) {
                grip = list.get(0);
            }
        }
        String name = null;
        if (grip == null) {
            mDeviceNameView.setText(name);
        } else {
            mDeviceNameView.setText(TextUtils.isEmpty(grip.getName()) ? grip.getMac() : grip.getName());
        }
    }

    private void openShopPage() {
        String url;
        // English and Japanese use the English shop URL; every other language uses the default
        // one.
        if (!LangHelper.getLangType().equals(LangHelper.LANG_TYPE.EN) && !LangHelper.getLangType().equals(LangHelper.LANG_TYPE.JP)) {
            url = ApiConfig.shopUrl;
        } else {
            url = ApiConfig.shopUrlEn;
        }

        // The URL and a localized title go to WebActivity under url_key and title_key.
        Intent intent = new Intent(mContext, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url_key", url);
        bundle.putString("title_key", mContext.getString(R.string.shop));
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }
}
