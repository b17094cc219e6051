/*
 * A live-session center page that asks the server every 5 seconds how many audience members are
 * connected and shows the answer in its KolLiveStudentRateView. The constructor builds a
 * CountDownTimer2 and starts it. Each tick sends a GetConnectRateRequest for mRoomId through
 * VolleyRequestManager, and mRoomId stays null until initLiveRoom sets it. A response with the OK
 * code updates mTotalNum and mConnectNum, readable through the getters, and passes them to the
 * rate view. hide and detaching cancel polling; show, and attaching while visible, start it again.
 */
package com.obmevia.virgo.ui.view.video.base.kol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.live.GetConnectRateRequest;
import com.obmevia.virgo.net.live.GetConnectRateResponse;

import app.ui.adapter.CountDownTimer2;
import com.android.volley.Response;

public class LiveCenterPageView extends RelativeLayout {
    private Context mContext;

    private ImageView mCloseView;
    private KolLiveStudentRateView mKolLiveStudentRateView;

    public OnCloseClickListener getOnCloseClickListener() {
        return mOnCloseClickListener;
    }

    public void setOnCloseClickListener(
            OnCloseClickListener onCloseClickListener) {
        this.mOnCloseClickListener = onCloseClickListener;
    }

    /**
     * May be null; the close handler checks it before calling.
     */
    private OnCloseClickListener mOnCloseClickListener;

    public interface OnCloseClickListener {
        void onCloseClick();
    }

    /**
     * The single poll timer, started and cancelled by the constructor, show, hide and the attach
     * and detach handlers.
     */
    private CountDownTimer2 mMoveITCountDownTimer;
    /**
     * Tick period in milliseconds, passed to the timer as its interval.
     */
    private int INTERVAL = 5000;
    private String mRoomId;
    /**
     * Both hold the values from the last OK response and stay 0 until one arrives; errors and
     * other codes leave them as they were.
     */
    private int mConnectNum = 0;
    private int mTotalNum = 0;

    public LiveCenterPageView(Context context) {
        this(context, null);
    }

    public LiveCenterPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveCenterPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.live_center_page_view, this);
        // The total is Integer.MAX_VALUE and the tick period is INTERVAL (5000), so polling
        // repeats until hide() or a detach cancels the timer.
        mMoveITCountDownTimer = new CountDownTimer2(Integer.MAX_VALUE,
                INTERVAL) {

            @Override
            public void onTick(long millisUntilFinished) {
                // poll the connect rate on every tick
                getRate();
            }

            @Override
            public void onFinish() {

            }
        };
        // Responses write to mKolLiveStudentRateView, so initViews must find it before polling
        // starts.
        initViews();
        mMoveITCountDownTimer.start();
    }

    public void initLiveRoom(String roomId) {
        mRoomId = roomId;

    }

    private void initViews() {
        mCloseView = (ImageView) findViewById(R.id.close);
        mCloseView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnCloseClickListener != null) {
                    mOnCloseClickListener.onCloseClick();
                }
            }
        });

        mKolLiveStudentRateView = (KolLiveStudentRateView) findViewById(R.id.kol_live_student_rate_view);

    }

    public void hide() {
        this.setVisibility(View.INVISIBLE);
        // INVISIBLE keeps the page's layout space, unlike GONE; cancelling stops the requests
        // while it is not shown.
        mMoveITCountDownTimer.cancel();
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
        mMoveITCountDownTimer.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Polling restarts only if the page is visible, so a page hidden before it was detached
        // stays idle. Cancelling before starting resets the timer rather than starting it while it
        // may still be running.
        if (getVisibility() == View.VISIBLE) {
            mMoveITCountDownTimer.cancel();
            mMoveITCountDownTimer.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling before super stops new requests as the view leaves its window.
        mMoveITCountDownTimer.cancel();
        super.onDetachedFromWindow();
    }

    public int getConnectNum() {
        return mConnectNum;
    }

    public int getTotalNum() {
        return mTotalNum;
    }

    /**
     * The request is asynchronous, so fields and the rate view change only when the response
     * arrives, not when this method returns.
     */
    private void getRate() {
        VolleyRequestManager
                .addRequest(
                        new GetConnectRateRequest(mRoomId,
                                new Response.Listener() {

                                    @Override
                                    public void onResponse(Object response) {
                                        // The listener is raw, so the response arrives as Object
                                        // and is cast to the type GetConnectRateRequest produces.
                                        onRateResponse((GetConnectRateResponse)response);
                                    }

                                    public void onRateResponse(
                                            GetConnectRateResponse response) {
                                        if (response.getErrCode() == ErrCode.OK
                                                .Code()) {
                                            mTotalNum = response.getTotalNum();
                                            mConnectNum = response
                                                    .getConnectNum();
                                            mKolLiveStudentRateView
                                                    .setAudienceNum(mTotalNum,
                                                            mConnectNum);

                                        }

                                    }
                                }, new Response.ErrorListener() {

                            // Errors are ignored; the next tick, 5 seconds later, simply asks
                            // again.
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        }));
    }
}
