/*
 * Shows the bound grip's Bluetooth state as a banner with a text line and one button, inflated
 * into this LinearLayout. On window focus changes it reads the cached grip MAC and the BLE
 * manager's current status. While the view is attached, BleConnectionEvent posts arrive through
 * EventBus, and each one goes to updateStatus. The button asks the BLE manager to connect to the
 * cached device. The view registers with EventBus in onAttachedToWindow and unregisters in
 * onDetachedFromWindow, so events reach it only while it is in a window.
 */
package com.obmevia.virgo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.service.bleservice.MoveITBLEManager;

import de.greenrobot.event.EventBus;

import org.apache.log4j.Logger;

import app.ui.adapter.BleConnectionEvent;
import app.ui.adapter.ViewAnimations;

public class GripStatusAlertView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = GripStatusAlertView.class.getSimpleName();
    private Context mContext;
    private TextView mGripStatusTextView;
    private Button mGripStatusButton;
    private Logger mLog = Logger.getLogger(TAG);

    public GripStatusAlertView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public GripStatusAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public GripStatusAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {

        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.grip_status_layout, this, true);
        //findViewById()必须调用在这个之后
        //初始化控件
        mGripStatusTextView = (TextView) this.findViewById(R.id.status_text);
        mGripStatusButton = (Button) this.findViewById(R.id.btn_status);

        mGripStatusButton.setOnClickListener(this);

    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // An empty cached MAC means no grip is bound, so the banner prompts for binding and the
        // BLE status is not consulted.
        if (UserInfoCache.getInstance().getGripsMac().isEmpty()) {
            mGripStatusTextView.setText(R.string.grip_not_bind);
            mGripStatusButton.setText(R.string.bind);
        } else if (MoveITBLEManager.getInstance().getStatus() == MoveITBLEManager.MoveITBLEStatus.SERVICES_DISCOVERED) {
            // If services are already discovered when focus changes, the banner is hidden at once
            // instead of showing the ready text and fading.
            this.setVisibility(INVISIBLE);
        } else {
            updateStatus(MoveITBLEManager.getInstance().getStatus());
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }

    public void updateStatus(MoveITBLEManager.MoveITBLEStatus status) {
        // Cancelling a running animation first keeps an earlier fade-out from hiding the banner
        // after a newer status arrives.
        this.clearAnimation();
        mLog.info("MoveITBLEStatus:" + status);
        String text = "";
        //初始化
        this.mGripStatusButton.setText(R.string.connect);
        this.setVisibility(VISIBLE);
        mGripStatusButton.setVisibility(VISIBLE);

        switch (status) {
            case DISCONNECTED:
                text = mContext.getResources().getString(R.string.grip_disconnect);
                break;
            case CONNECTING:
                text = mContext.getResources().getString(R.string.grip_connecting);
                break;
            case CONNECTED:
                text = mContext.getResources().getString(R.string.grip_connecting);
                break;
            case SERVICES_DISCOVERED:
                text = mContext.getResources().getString(R.string.grip_services_discover);
                // Once services are discovered, the button is hidden and the whole banner fades
                // out with a duration argument of 2000.
                this.mGripStatusButton.setVisibility(INVISIBLE);
                ViewAnimations.fadeOut(this, 2000);
                break;

        }
        mGripStatusTextView.setText(text);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_status:
                // The connection result comes back later as a BleConnectionEvent, which drives
                // updateStatus.
                MoveITBLEManager.getInstance().connectToCachedDevice();
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mLog.debug("register event in onAttachedToWindow");
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        mLog.debug("unregister event in onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    /**
     * EventBus delivers to onEventMainThread methods on the main thread, which allows the view
     * updates in updateStatus.
     */
    public void onEventMainThread(BleConnectionEvent event) {
        updateStatus(event.status);
    }
}
