/*
 * Shows a live room's MoveIT grip connection state as a round icon with a sliding status panel,
 * plus a calorie progress bar that appears once the panel folds away. While the view is attached,
 * BLE status arrives as BleConnectionEvent through EventBus. updateStatus stores that status for
 * the icon's click handler and switches to the disconnected, connecting or connected layout. The
 * connected and no-device states queue a delayed collapse, the other two states cancel it, and the
 * collapse ends by fading the calorie bar in. Status changes and detaching also report connection
 * or disconnection for the room to the server, so initRoom must run before either.
 */
package com.obmevia.virgo.ui.view.video.base;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.live.LiveRoom;
import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.device.GripResponse;
import com.obmevia.virgo.net.device.SetLastUserRequest;
import com.obmevia.virgo.net.live.ReportDeviceConnectedRequest;
import com.obmevia.virgo.net.live.ReportDeviceDisConnectedRequest;
import com.obmevia.virgo.ui.view.video.base.audience.CalorieProgressbarDrawable;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.service.bleservice.MoveITBLEManager;

import de.greenrobot.event.EventBus;

import app.ui.adapter.BleConnectionEvent;
import com.android.volley.Response;

public class LiveMoveItView extends RelativeLayout {
    private LiveRoom mLiveRoom;
    private Context mContext;
    private View mCollapsibleView;
    private TextView mMoveItConnectStatusTextView;
    private ImageView mInfoIconView;

    /**
     * Starts as CONNECTING, so taps on the icon do nothing until the first status event arrives.
     */
    private MoveITBLEManager.MoveITBLEStatus mMoveITBLEStatus = MoveITBLEManager.MoveITBLEStatus.CONNECTING;
    private ImageView mMoveItIconImageView;
    private View mIconBgView;

    /**
     * The same drawable instance lives as long as the view. clearCalorieBar only detaches it from
     * mCalorieBarView, so setTotalCalorie keeps updating its value even while the bar shows
     * nothing.
     */
    public CalorieProgressbarDrawable mCalorieProgressbarDrawable;
    private ImageView mCalorieBarView;

    /**
     * Decoded once in the constructor and swapped onto the icon per state: the device while
     * connecting, the connected device once services are discovered, and the sync image when
     * disconnected.
     */
    private Bitmap mLiveDeviceBitmap;
    private Bitmap mLiveConnectedDeviceBitmap;
    private Bitmap mSyncBitmap;

    /**
     * Kept so a new target can cancel the running animation instead of two animators writing the
     * same property.
     */
    private ObjectAnimator mCaloriebarProgressAnimation;

    /**
     * The collapse that collapseIcon has queued and not yet started; showDisconnected and
     * showConnecting drop it so a newer state's panel stays shown.
     */
    private Runnable mCollapseRunnable;

    public LiveMoveItView(Context context) {
        this(context, null);
    }

    public LiveMoveItView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveMoveItView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        loadBitmaps();

        initViews();

        showNoDeviceState();
    }

    public void initRoom(LiveRoom liveRoom) {
        mLiveRoom = liveRoom;
    }

    public void setColor(int color) {
        mCalorieProgressbarDrawable.setReachedBarColor(color);
    }

    /**
     * Animates from whatever value the drawable holds now, including a mid-animation value, to the
     * new total over 200 ms; for example 120 to 180 decelerates through the values in between.
     * ObjectAnimator looks the property up by the name totalCalorie, so the drawable needs a
     * matching int setter.
     */
    public void setTotalCalorie(int totalCaloire) {
        int currentCalory = mCalorieProgressbarDrawable.getTotalCalorie();
        if (mCaloriebarProgressAnimation != null) {
            mCaloriebarProgressAnimation.cancel();
        }
        mCaloriebarProgressAnimation = ObjectAnimator.ofInt(mCalorieProgressbarDrawable, "totalCalorie", currentCalory, totalCaloire);
        mCaloriebarProgressAnimation.setInterpolator(new DecelerateInterpolator());
        mCaloriebarProgressAnimation.setDuration(200);
        mCaloriebarProgressAnimation.start();
    }

    private void initViews() {
        LayoutInflater.from(mContext).inflate(R.layout.live_move_it_view, this);

        mMoveItIconImageView = (ImageView) findViewById(R.id.moveit_icon);

        mCollapsibleView = findViewById(R.id.moveit_connect_status_contaner);
        mMoveItConnectStatusTextView = (TextView) findViewById(R.id.moveit_status_text);

        mInfoIconView = (ImageView) findViewById(R.id.info_icon);

        mIconBgView = findViewById(R.id.icon_bg);
        mIconBgView.setOnClickListener(mMoveItIconOnClickListener);

        // Red reached-bar color until setColor replaces it.
        mCalorieProgressbarDrawable = new CalorieProgressbarDrawable.CalorieProgressbarDrawableBuilder().setReachedBarColor(0xffff0000).build();

        mCalorieBarView = (ImageView) findViewById(R.id.calorie_bar);
        mCalorieBarView.setImageDrawable(mCalorieProgressbarDrawable);
    }

    /**
     * Acts only when no grip MAC is cached: it shows the no-device text without the info icon,
     * then folds the panel after the usual one-second delay.
     */
    private void showNoDeviceState() {
        if (UserInfoCache.getInstance().getGripsMac().isEmpty()) {
            mInfoIconView.setVisibility(GONE);
            mMoveItConnectStatusTextView.setText(R.string.no_device_bind);
            collapseIcon();
        }
    }

    private void loadBitmaps() {
        mLiveDeviceBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.live_device);
        mLiveConnectedDeviceBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.live_device_connected);
        mSyncBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.syncing);
    }

    /**
     * Taps act on the last status stored by updateStatus: reconnect to the cached device after a
     * disconnect or a failed attempt, disconnect once services are discovered, and ignore taps
     * while connecting.
     */
    OnClickListener mMoveItIconOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (mMoveITBLEStatus) {
                case DISCONNECTED:
                case CONNECT_FAILED:
                    MoveITBLEManager.getInstance().connectToCachedDevice();
                    break;
                case SERVICES_DISCOVERED:
                    MoveITBLEManager.getInstance().disconnect();
                    break;
                case CONNECTING:
                default:
                    break;
            }

        }
    };

    /**
     * Also clears the calorie bar and stops any connecting pulse left on the icon by an earlier
     * state. The status text and info icon stay invisible until the panel has finished growing, so
     * they are never drawn squeezed.
     */
    private void showDisconnected() {
        removeCallbacks(mCollapseRunnable);
        clearCalorieBar();

        mMoveItIconImageView.clearAnimation();

        mCollapsibleView.setVisibility(VISIBLE);

        mMoveItConnectStatusTextView.setText(R.string.grip_disconnect);
        mMoveItConnectStatusTextView.setVisibility(INVISIBLE);

        mInfoIconView.setVisibility(INVISIBLE);

        mIconBgView.setBackgroundResource(R.drawable.live_oval_icon_dark_bg);
        mMoveItIconImageView.setImageBitmap(mSyncBitmap);

        // X scales from 0 to 1 while Y stays at 1, pivoting on the view's own left edge; fillAfter
        // holds the final frame.
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(200);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mMoveItConnectStatusTextView.setVisibility(VISIBLE);

                mInfoIconView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mCollapsibleView.startAnimation(anim);
    }

    /**
     * Pulses the device icon between 20% and full alpha, 400 ms each way and reversing forever,
     * until another state calls clearAnimation on the icon. Unlike a disconnect, the status text
     * is shown at once without the expand animation.
     */
    private void showConnecting() {
        removeCallbacks(mCollapseRunnable);
        clearCalorieBar();

        mMoveItIconImageView.clearAnimation();

        mInfoIconView.setVisibility(GONE);

        mCollapsibleView.setVisibility(VISIBLE);
        mMoveItConnectStatusTextView.setVisibility(VISIBLE);
        mMoveItConnectStatusTextView.setText(R.string.grip_connecting);

        mIconBgView.setBackgroundResource(R.drawable.live_oval_icon_dark_bg);
        mMoveItIconImageView.setImageBitmap(mLiveDeviceBitmap);

        AlphaAnimation anim = new AlphaAnimation(0.2f, 1f);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(400);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        mMoveItIconImageView.startAnimation(anim);
    }

    /**
     * Waits one second before folding so the current status text stays readable, then shrinks the
     * panel toward its left edge over 200 ms. When the shrink ends, the panel is GONE, the icon
     * background turns light and the calorie bar fades in.
     */
    private void collapseIcon() {
        mMoveItIconImageView.clearAnimation();

        mIconBgView.setBackgroundResource(R.drawable.live_oval_icon_dark_bg);

        ScaleAnimation anim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(200);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Hidden as the shrink starts so the text isn't drawn squeezed.
                mMoveItConnectStatusTextView.setVisibility(INVISIBLE);

                mInfoIconView.setVisibility(GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mCollapsibleView.setVisibility(GONE);
                mIconBgView.setBackgroundResource(R.drawable.live_oval_icon_light_bg);
                fadeInCalorieBar();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mCollapseRunnable = new Runnable() {
            @Override
            public void run() {
                mCollapsibleView.startAnimation(anim);
            }
        };
        postDelayed(mCollapseRunnable, 1000);
    }

    /**
     * Reattaches the drawable that clearCalorieBar removed and makes the bar visible at the start
     * of a 400 ms fade from transparent to opaque.
     */
    private void fadeInCalorieBar() {
        mCalorieBarView.clearAnimation();

        AlphaAnimation anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(400);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mCalorieBarView.setVisibility(VISIBLE);
                mCalorieBarView.setImageDrawable(mCalorieProgressbarDrawable);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mCalorieBarView.startAnimation(anim);
    }

    /**
     * Detaching the drawable hides the bar without changing its visibility or the calorie total.
     */
    private void clearCalorieBar() {
        mCalorieBarView.setImageDrawable(null);
    }

    /**
     * The status is stored before the switch so the click handler acts on it. On
     * SERVICES_DISCOVERED the server is told the grip's last user and that the room's device is
     * connected, the icon and text switch to the connected look, and the panel folds after one
     * second.
     */
    private void updateStatus(MoveITBLEManager.MoveITBLEStatus status) {
        mMoveITBLEStatus = status;

        switch (status) {
            case DISCONNECTED:
            case CONNECT_FAILED:
                showDisconnected();
                reportDeviceDisconnected();
                break;
            case CONNECTING:
                showConnecting();
                break;
            case SERVICES_DISCOVERED:
                requestSetLastUser();

                reportDeviceConnected();

                mMoveItIconImageView.setImageBitmap(mLiveConnectedDeviceBitmap);
                mMoveItConnectStatusTextView.setText(R.string.grip_services_discover);
                collapseIcon();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Reports disconnection on every detach, whatever the last status was.
        EventBus.getDefault().unregister(this);
        reportDeviceDisconnected();
        super.onDetachedFromWindow();
    }

    // Delivered by EventBus on the main thread when the BLE connection status changes.
    public void onEventMainThread(BleConnectionEvent bleConnectionEvent) {
        updateStatus(bleConnectionEvent.status);
    }

    /**
     * Sends the cached grip MAC with the current user id through the shared Volley queue; both the
     * response and any error are ignored.
     */
    private void requestSetLastUser() {
        SetLastUserRequest setLastUserRequest = new SetLastUserRequest(UserInfoCache.getInstance().getGripsMac(),
                UserInfoCache.getInstance().getUserId(),
                new Response.Listener<GripResponse>() {
                    @Override
                    public void onResponse(GripResponse gripResponse) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        VolleyRequestManager.addRequest(setLastUserRequest);

    }

    /**
     * Report keyed by the room id; both the success and the failure callbacks do nothing.
     */
    private void reportDeviceConnected() {
        ReportDeviceConnectedRequest reportDeviceConnectedRequest = new ReportDeviceConnectedRequest(
                mLiveRoom.getRoomId(), new Response.Listener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse liveRoomResponse) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        VolleyRequestManager.addRequest(reportDeviceConnectedRequest);
    }

    /**
     * Same shape as reportDeviceConnected but with the disconnect request. It runs on DISCONNECTED
     * or CONNECT_FAILED events and on every detach.
     */
    private void reportDeviceDisconnected() {
        ReportDeviceDisConnectedRequest reportDeviceConnectedRequest = new ReportDeviceDisConnectedRequest(
                mLiveRoom.getRoomId(), new Response.Listener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse liveRoomResponse) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        VolleyRequestManager.addRequest(reportDeviceConnectedRequest);
    }
}
