/*
 * A bottom bar with a live-event image, a rotate-camera image and a flash check box. Their events
 * go to one optional OnPanelBtnClickListener. The flash box starts unchecked and disabled:
 * enableFlash makes it usable, and disableFlash turns it back off. Tapping rotate-camera also
 * plays a flip animation on that button.
 */
package com.obmevia.virgo.ui.view.video.base.kol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obmevia.virgo.R;

import app.ui.adapter.FlipAnimation;

public class KOLBottomPanel extends RelativeLayout {
    private Context mContext;

    private ImageView mLiveEventBtn;
    private ImageView mRotateCameraBtn;
    private CheckBox mCameraFlashBtn;

    public OnPanelBtnClickListener getOnPanelBtnClickListener() {
        return mOnPanelBtnClickListener;
    }

    public void setOnPanelBtnClickListener(
            OnPanelBtnClickListener onPanelBtnClickListener) {
        this.mOnPanelBtnClickListener = onPanelBtnClickListener;
    }

    /**
     * May be null; every handler checks it before calling, so events with no listener are dropped.
     */
    private OnPanelBtnClickListener mOnPanelBtnClickListener;

    public interface OnPanelBtnClickListener {
        void onLiveEventClick();

        void onRotateCameraClick();

        void onFlashToggled(boolean flashOn);
    }

    public KOLBottomPanel(Context context) {
        this(context, null);
    }

    public KOLBottomPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KOLBottomPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.kol_bottom_panel, this);

        initViews();
    }

    private void initViews() {
        mLiveEventBtn = (ImageView) findViewById(R.id.live_event);
        mRotateCameraBtn = (ImageView) findViewById(R.id.rotate_camera);
        mCameraFlashBtn = (CheckBox) findViewById(R.id.camera_flash);
        // This runs before the check-change listener is attached, so the initial unchecking
        // reports nothing.
        disableFlash();
        mLiveEventBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnPanelBtnClickListener != null) {
                    mOnPanelBtnClickListener.onLiveEventClick();
                }
            }
        });

        mRotateCameraBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnPanelBtnClickListener != null) {
                    mOnPanelBtnClickListener.onRotateCameraClick();
                }
                // The listener is notified first and the flip plays afterwards, with or without a
                // listener. FlipAnimation receives half the button's width and height, for example
                // 24 and 24 for a 48-pixel-square button.
                FlipAnimation flipAnimation = new FlipAnimation(
                        mRotateCameraBtn.getWidth() / 2,
                        mRotateCameraBtn.getHeight() / 2);
                flipAnimation.setDuration(500);
                // Fill-after keeps the end transformation applied once the 500 ms animation stops.
                flipAnimation.setFillAfter(true);
                mRotateCameraBtn.startAnimation(flipAnimation);

            }
        });

        // This fires on user taps and on programmatic setChecked. For example, calling enableFlash
        // or disableFlash while the box is checked reports onFlashToggled(false).
        mCameraFlashBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (mOnPanelBtnClickListener != null) {
                            mOnPanelBtnClickListener.onFlashToggled(isChecked);
                        }
                    }
                });
    }

    /**
     * Unchecking comes before disabling, so a box that was on reports false to the listener before
     * it is locked.
     */
    public void disableFlash() {
        mCameraFlashBtn.setChecked(false);
        mCameraFlashBtn.setEnabled(false);
    }

    /**
     * The box is always reset to unchecked, so flash starts off each time it is enabled.
     */
    public void enableFlash() {
        mCameraFlashBtn.setChecked(false);
        mCameraFlashBtn.setEnabled(true);
    }

}
