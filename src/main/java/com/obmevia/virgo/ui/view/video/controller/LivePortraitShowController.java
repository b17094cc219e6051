/*
 * Streamer-side overlay on the live portrait view that turns swipe flings into page changes and
 * passes on camera controls. The constructor inflates the layout and builds a GestureDetector with
 * this class as its listener, then looks up the center, left, right and down pages. Touches go
 * from onTouchEvent to the detector and end in onFling, which picks one of four swipe handlers.
 * Opening a side or down page hides the center page, and onHidden, the HideListener callback the
 * three pages are registered with, brings it back. The bottom panel inside the center page drives
 * camera rotation, the flash button and the torch of the streamer given to bindStreamer.
 */
package com.obmevia.virgo.ui.view.video.controller;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.view.video.base.CalorieLayout;
import com.obmevia.virgo.ui.view.video.base.kol.KOLBottomPanel;
import com.obmevia.virgo.ui.view.video.base.kol.LiveCenterPageView;
import com.obmevia.virgo.ui.view.video.base.kol.LiveDownPageView;
import com.obmevia.virgo.ui.view.video.base.kol.LiveLeftPageView;
import com.obmevia.virgo.ui.view.video.base.kol.LiveRightPageView;
import com.ksy.recordlib.service.core.KSYStreamer;

import de.greenrobot.event.EventBus;

import app.ui.adapter.ChatAdapter;
import app.ui.adapter.HideListener;

public class LivePortraitShowController extends RelativeLayout implements GestureDetector.OnGestureListener, HideListener {
    private String TAG = "LivePortraitShowController";
    private Context mContext;
    private CalorieLayout mCalorieLayout;
    private ChatAdapter mChatListAdapter;
    private RecyclerView mChatListView;
    private int mTotalCalories = 0;
    private TextView mTotalCaloriesView;

    private String mRoomId;
    private LiveCenterPageView mLiveCenterPageView;
    private ImageView mCloseView;
    private LiveLeftPageView mLeftLayout;
    private LiveRightPageView mRightLayout;
    private LiveDownPageView mDownLayout;
    private KOLBottomPanel mBottomPanelView;
    private GestureDetector mGestureDetector;
    /**
     * Starts false, so the first rotate click counts as a switch to the back camera; the flash
     * button is enabled only while this is true.
     */
    private boolean mUsingBackCamera = false;
    private boolean mTorchOn = false;

    /**
     * Null until bindStreamer is called; before then, flash toggles only update mTorchOn.
     */
    private KSYStreamer mStreamer;
    private OnRotateCameraListener mOnRotateCameraListener;

    public LivePortraitShowController(Context context) {
        this(context, null);
    }

    public LivePortraitShowController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LivePortraitShowController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.live_portrait_show_controller, this);
        // Created before initViews so touches can be routed to it as soon as the view exists; this
        // class supplies every gesture callback.
        mGestureDetector = new GestureDetector(mContext, this);
        initViews();
    }

    public void bindStreamer(KSYStreamer streamer) {
        mStreamer = streamer;
    }

    public void setOnCloseClickListener(LiveCenterPageView.OnCloseClickListener onCloseClickListener) {
        this.mLiveCenterPageView.setOnCloseClickListener(onCloseClickListener);
    }

    public OnRotateCameraListener getOnRotateCameraListener() {
        return mOnRotateCameraListener;
    }

    public void setOnRotateCameraListener(OnRotateCameraListener onRotateCameraListener) {
        this.mOnRotateCameraListener = onRotateCameraListener;
    }

    @Override
    public void onStartHide() {
    }

    @Override
    public void onHidden() {
        mLiveCenterPageView.show();
    }

    /**
     * Passes the room id to the down, center and left pages; the right page is not given it here.
     * The pages must already be looked up, which the constructor ensures.
     */
    public void initRoom(String roomId) {
        this.mRoomId = roomId;
        mDownLayout.initLiveRoom(roomId);
        mLiveCenterPageView.initLiveRoom(roomId);
        mLeftLayout.initLiveRoom(roomId);
    }

    private void initViews() {
        mChatListView = (RecyclerView) findViewById(R.id.chat_list);
        mCalorieLayout = (CalorieLayout) findViewById(R.id.live_image_thumb);
        mTotalCaloriesView = (TextView) findViewById(R.id.liveroom_total_calories);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mChatListView.setLayoutManager(linearLayoutManager);
        mChatListView.setAdapter(mChatListAdapter);
        mLiveCenterPageView = (LiveCenterPageView) findViewById(R.id.center_layout);
        // Looked up inside the center page rather than the whole overlay, so the panel goes away
        // when the center page is hidden.
        mBottomPanelView = (KOLBottomPanel) mLiveCenterPageView.findViewById(R.id.kol_bottom_panel);
        mLeftLayout = (LiveLeftPageView) findViewById(R.id.left_layout);
        mRightLayout = (LiveRightPageView) findViewById(R.id.right_layout);
        mDownLayout = (LiveDownPageView) findViewById(R.id.down_layout);
        // Each page reports back through onStartHide and onHidden, and onHidden re-shows the
        // center page once a page has finished hiding.
        mLeftLayout.setOnPageHideListener(this);
        mRightLayout.setOnPageHideListener(this);
        mDownLayout.setOnPageHideListener(this);
        mBottomPanelView.setOnPanelBtnClickListener(new KOLBottomPanel.OnPanelBtnClickListener() {
            @Override
            public void onLiveEventClick() {
                mDownLayout.show();
                mLiveCenterPageView.hide();
            }

            @Override
            public void onRotateCameraClick() {
                if (mOnRotateCameraListener != null) {
                    mOnRotateCameraListener.onRotateCamera();
                }
                // Tracks the camera side only, since the switch itself is left to the listener:
                // the first click sets true and enables flash, and the next sets false and
                // disables it.
                mUsingBackCamera = !mUsingBackCamera;
                if (mUsingBackCamera) {
                    mBottomPanelView.enableFlash();
                } else {
                    mBottomPanelView.disableFlash();
                }
            }

            @Override
            public void onFlashToggled(boolean isOn) {
                mTorchOn = isOn;
                // With no streamer bound, the choice is only remembered in mTorchOn.
                if (mStreamer != null) {
                    mStreamer.toggleTorch(isOn);
                }
            }
        });
    }

    /**
     * Delegates to the center page, which holds the audience count.
     */
    public int getAudienceNum() {
        return mLiveCenterPageView.getTotalNum();
    }

    public int getTotalCalories() {
        return mTotalCalories;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        Log.e("LivePortraitShow", "touchccccc");
        // Returning the detector's result matters: for ACTION_DOWN it returns onDown's true, which
        // keeps the rest of the gesture coming to this view so that onFling can fire.
        return mGestureDetector.onTouchEvent(motionEvent);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Keeps the ViewGroup default, so touches a child consumes never reach the gesture
        // detector; swipes only work where no child handles them.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        Log.e("LivePortraitShow", "onDown");
        // Must stay true; false here would make this view decline the gesture, and no scroll or
        // fling would be reported.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
        Log.e("LivePortraitShow", "onShowPress");

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        Log.e("LivePortraitShow", "onSingleTapUp");
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Log.e("LivePortraitShow", "onScroll");
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        Log.e("LivePortraitShow", "onLongPress");

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.e("LivePortraitShow", "onFling");
        // Distances are in raw screen pixels and velocities in pixels per second. Only the
        // speed is gated: a fling under 100 on both axes is consumed and does
        // nothing, whatever its direction.
        final float FLING_MIN_DISTANCE = 200;
        final float FLING_MIN_VELOCITY = 100;
        if (Math.abs(velocityX) < FLING_MIN_VELOCITY && Math.abs(velocityY) < FLING_MIN_VELOCITY) {
            Log.e("LivePortraitShow", "手指移动的太慢了");
            return true;
        }
        // Vertical checks run first, so a diagonal fling is treated as up or down when its
        // vertical travel is over 200. From (100,100) to (400,350), dy is 250, so it counts as a
        // swipe down even though dx is 300. A fling that is fast enough but shorter than 200 on
        // both axes returns false.
        if (e2.getRawY() - e1.getRawY() > FLING_MIN_DISTANCE) {
//            handle down
            handleSwipeDown();
            Log.e("LivePortraitShow", "down");
            return true;
        } else if (e1.getRawY() - e2.getRawY() > FLING_MIN_DISTANCE) {
//            handle up
            handleSwipeUp();
            Log.e("LivePortraitShow", "up");
            return true;
        } else if (e1.getRawX() - e2.getRawX() > FLING_MIN_DISTANCE) {
            Log.e("LivePortraitShow", "left");
//            handle left
            handleSwipeLeft();
            return true;
        } else if (e2.getRawX() - e1.getRawX() > FLING_MIN_DISTANCE) {
            Log.e("LivePortraitShow", "right");
//            handle right
            handleSwipeRight();
            return true;
        } else {
            return false;
        }
    }

    /**
     * A leftward swipe first closes an open left page; otherwise it opens the right page, if that
     * page is not already shown, and hides the center page.
     */
    private void handleSwipeLeft() {
        if (mLeftLayout.getVisibility() == VISIBLE) {
            mLeftLayout.hide();
            return;
        }
        if (mRightLayout.getVisibility() != VISIBLE) {
            mLiveCenterPageView.hide();
            mRightLayout.show();
        }
    }

    /**
     * Mirror of handleSwipeLeft: closes an open right page, or else opens the left page and hides
     * the center page.
     */
    private void handleSwipeRight() {
        if (mRightLayout.getVisibility() == VISIBLE) {
            mRightLayout.hide();
            return;
        }
        if (mLeftLayout.getVisibility() != VISIBLE) {
            mLeftLayout.show();
            mLiveCenterPageView.hide();
        }
    }

    /**
     * Opens the down page once; further upward swipes while it is visible do nothing.
     */
    private void handleSwipeUp() {
        if (mDownLayout.getVisibility() != VISIBLE) {
            mDownLayout.show();
            mLiveCenterPageView.hide();
        }
    }

    /**
     * Only closes the down page; the center page comes back later through onHidden.
     */
    private void handleSwipeDown() {
        if (mDownLayout.getVisibility() == VISIBLE) {
            mDownLayout.hide();
        }
    }


    /**
     * Called by the rotate button before the flash state is updated; this class only tracks which
     * side is in use and does not switch the camera itself.
     */
    public interface OnRotateCameraListener {
        void onRotateCamera();
    }
}
