/*
 * Registers a grip that is looked up by serial number. onCreate asks GripAdminPresenter for the
 * device name, and onGetGripName stores it as the BLE address and calls connectDevice.
 * connectDevice either starts a connection through the MoveITBLEManager singleton or, when that
 * address is already connected, goes straight to registerGrip. BLE outcomes arrive through
 * EventBus at onEventMainThread. registerGrip asks the presenter to update the grip's admin, and
 * the outcome is shown by onGetGrip or showError. The activity registers with EventBus in
 * onCreate, and unregisters and disconnects BLE in onDestroy.
 */
package com.obmevia.virgo.ui.activity.reward;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.device.Grip;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgosdk.service.bleservice.MoveITBLEManager;

import de.greenrobot.event.EventBus;

import app.ui.adapter.AppHelper;
import app.ui.adapter.BleConnectionEvent;
import app.ui.adapter.GripAdminPresenter;
import app.ui.adapter.GripStringView;

public class RegisterDeviceActivity extends BaseActivity implements GripStringView{

	private String sn;
	/**
	 * Set only by onGetGripName. While it is empty, connectDevice requests the name again instead
	 * of connecting.
	 */
	private String address;

	private TextView titleView;
	private ImageView iconView;
	private TextView nameView;
	private TextView resultView;
	private Button claimButton;
	private View errorTip;
	private Button retryButton;

	/**
	 * connectDevice sets this to 1 for each new connection, and CONNECT_FAILED compares it with
	 * maxAttempts. With both at 1, a failure after connectDevice shows the retry controls.
	 */
	private int connectAttempts = 0;
	private final int maxAttempts = 1;

	private GripAdminPresenter presenter;


	@Override
	protected int getLayoutId() {
		return R.layout.activity_register_device;
	}

	@Override
	protected void initStatusBar() {
		setStatusBarColor(getResources().getColor(R.color.default_bg_color));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		EventBus.getDefault().register(this);

		sn = getIntent().getStringExtra("register_sn_key");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setBackgroundColor(Color.TRANSPARENT);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goToRewardList();
				finish();
			}
		});
		presenter = new GripAdminPresenter(this,this);

		initViews();
		// Starts the chain: nothing connects until the name arrives in onGetGripName.
		fetchDeviceName();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Drops whatever BLE link this screen opened or found.
		MoveITBLEManager.getInstance().disconnect();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes back, opens RewardListActivity and finishes.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			goToRewardList();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.toolbar_title);
		titleView.setText(R.string.register_device);

		iconView = (ImageView) findViewById(R.id.register_icon);
		nameView = (TextView) findViewById(R.id.name);
		resultView = (TextView) findViewById(R.id.register_result);

		claimButton = (Button) findViewById(R.id.claim_btn);

		errorTip = findViewById(R.id.err_tip);
		retryButton = (Button) findViewById(R.id.btn_retry);

		claimButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The claim button only closes this screen, unlike back and navigation, which open
				// RewardListActivity first.
				finish();
			}
		});

		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				connectDevice();
			}
		});

	}


	private void fetchDeviceName(){
		presenter.getDeviceName(sn);
	}

	private void connectDevice(){
		if(!TextUtils.isEmpty(address)){
			// Retry is disabled and hidden while an attempt runs, so it cannot start a second
			// connection on top of the first.
			retryButton.setEnabled(false);
			retryButton.setVisibility(View.GONE);
			errorTip.setVisibility(View.GONE);
			resultView.setText(R.string.searching_grip);
			iconView.setImageResource(R.mipmap.registering);
			String formattedAdress = AppHelper.formatMacAddress(address);
			// An existing link to the same grip skips reconnecting. Otherwise any current link is
			// dropped before the formatted address is connected.
			if(!formattedAdress.equals(MoveITBLEManager.getInstance().getConnectedAddress())){
				connectAttempts = 1;
				MoveITBLEManager.getInstance().disconnect();
				MoveITBLEManager.getInstance().connect(formattedAdress);
			}else{
				registerGrip();
			}

		}else{
			presenter.getDeviceName(sn);
		}
	}

	@Override
	public void onGetGripName(String name) {
		// The name returned for the serial number is used as the grip's address.
		address = name;
		connectDevice();
	}

	private void registerGrip(){
		presenter.updateGripAdmin(address);
		resultView.setText(R.string.registering);
	}

	@Override
	public void onGetGrip(Grip grip) {
		errorTip.setVisibility(View.GONE);
		iconView.setImageResource(R.mipmap.register_yes);
		resultView.setText(R.string.registered_successfully);
		claimButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void showProgressDialog() {

	}

	@Override
	public void hideProgressDialog() {

	}

	@Override
	public void showError(RequestCode requestCode, ErrCode errCode, Object... extra) {
		// For GRIP_HAVE_ADMIN the first extra must be a Grip, whose admin name fills the message.
		// Other errors show the failure icon only for the device-name request and are otherwise
		// ignored.
		if(errCode == ErrCode.GRIP_HAVE_ADMIN){
			Grip grip = (Grip) extra[0];
			resultView.setText(String.format(getResources().getString(R.string.grip_has_been_authenticated), grip.getAdminUserName()));
		}else if(requestCode == RequestCode.GET_DEVICE_NAME_BY_SN){

			iconView.setImageResource(R.mipmap.register_no);
			resultView.setText(R.string.registration_failed);
		}
	}

	private void goToRewardList(){
		startActivity(new Intent(this,RewardListActivity.class));
	}

	/**
	 * EventBus delivers every event type posted to the default bus to this Object handler on the
	 * main thread. The exact-class check ignores everything except BleConnectionEvent itself,
	 * subclasses included.
	 */
	public void onEventMainThread(Object event) {
		if(event.getClass() == BleConnectionEvent.class){
			BleConnectionEvent bleEvent = (BleConnectionEvent) event;
			switch (bleEvent.type){
				// Disconnects first. Then it shows the retry controls once attempts reach
				// maxAttempts, registers if the manager already reports the target as connected,
				// or counts another attempt and reconnects.
				case CONNECT_FAILED:
					MoveITBLEManager.getInstance().disconnect();
					if (!TextUtils.isEmpty(address)) {
						String formattedAdress = AppHelper.formatMacAddress(address);
						if(connectAttempts >= maxAttempts){
							iconView.setImageResource(R.mipmap.register_no);
							errorTip.setVisibility(View.VISIBLE);
							retryButton.setVisibility(View.VISIBLE);
							retryButton.setEnabled(true);
						}else{
							if (formattedAdress.equals(MoveITBLEManager.getInstance().getConnectedAddress())) {
								registerGrip();
							}else{
								connectAttempts++;
								MoveITBLEManager.getInstance().disconnect();
								MoveITBLEManager.getInstance().connect(formattedAdress);
							}
						}
					}
					break;
				// Registration waits for service discovery, not just a connection. Other event
				// types pass through the switch unhandled.
				case SERVICES_DISCOVERED:
					registerGrip();
					break;
			}
		}
	}
}
