/*
 * Shows the grip connection state as text and also holds a seconds counter driven by a Handler.
 * Text is set from the BLE manager's status at construction and from BleConnectionEvent posts
 * received while the view is attached. TimerHandler counts one tick per message it handles and
 * writes the running time into the view as HH:MM:SS. reset takes the tick count and turns it into
 * a TimeSpan that ends at the current time. Two MediaPlayers are created in init, and on detach
 * they are released along with any countdown timer.
 */
package com.obmevia.virgo.ui.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgosdk.service.bleservice.MoveITBLEManager;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Timer;

import org.apache.log4j.Logger;

import app.ui.adapter.BleConnectionEvent;

/**
 * Grip Status View.
 * 与外部活动行为发生关系的是BleConnectionEvent消息
 */
public class GripStatusTextView extends TextView {
    private static final String TAG = GripStatusTextView.class.getSimpleName();
    private MediaPlayer mMediaPlayer;
    private MediaPlayer mBgMediaPlayer;
    private TimerHandler mMyHandler;
    private AssetManager mAssetManager;
    private long mStartTime;
    private Logger mLog = Logger.getLogger(TAG);
    private CountDownTimer mCountDownTimer;
    private Timer timer = null;

    /**
     * 计时器handelr
     */
    static class TimerHandler extends Handler {
        /**
         * The view is held weakly, so queued messages do not keep it strongly reachable.
         */
        WeakReference<GripStatusTextView> view;
        private int hours;
        private int minutes;
        private int seconds;
        private int ticks;

        TimerHandler(GripStatusTextView v) {
            view = new WeakReference<GripStatusTextView>(v);
            // ticks starts at 1 while the clock fields start at zero, so before the first reset
            // the tick count runs one ahead of the displayed seconds.
            ticks = 1;
        }

        //重置时间
        public int takeElapsedSeconds() {
            // Zeroes the displayed clock and hands back the raw tick count, which is cleared so
            // the next call counts from zero.
            seconds = 0;
            minutes = 0;
            hours = 0;
            int res = ticks;
            ticks = 0;
            return res; // caller also wants how much time elapsed
        }

        @Override
        public void handleMessage(Message msg) {
            // ticks never wraps, but the clock fields roll over at 60. For example, 3725 messages
            // counted from zero display 01:02:05.
            ++ticks;
            ++seconds;
            if (seconds == 60) {
                seconds = 0;
                if (++minutes == 60) {
                    minutes = 0;
                    ++hours;
                }
            }
            view.get().setText(
                    String.format("%02d:%02d:%02d", hours, minutes, seconds));
        }
    }


    public GripStatusTextView(Context context) {
        this(context, null);
    }

    public GripStatusTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public GripStatusTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    private void init(Context context) {
        mMediaPlayer = new MediaPlayer();
        mBgMediaPlayer = new MediaPlayer();
        mMyHandler = new TimerHandler(this);
        mAssetManager = context.getAssets();
        updateText(MoveITBLEManager.getInstance().getStatus());
    }

    private void updateText(MoveITBLEManager.MoveITBLEStatus status) {
        // The size is forced to 18sp on every status change, which overrides any size set in XML.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        String text = "";
        switch (status) {
            case DISCONNECTED:
                text = getResources().getString(R.string.grip_please_connect);
                break;
            case CONNECTING:
                text = getResources().getString(R.string.grip_connecting);
                break;
            case CONNECTED:
                text = getResources().getString(R.string.grip_connecting);
                break;
            case SERVICES_DISCOVERED:
                text = getResources().getString(R.string.grip_ready);
                break;
        }
        setText(text);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mLog.debug("register event in onAttachedToWindow");
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {

        // Unregistering first ensures that no event is handled after the players are released.
        EventBus.getDefault().unregister(this);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mMediaPlayer.release();
        mBgMediaPlayer.release();
        mLog.debug("unregister event in onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    /**
     * 重置计算
     */
    public TimeSpan reset() {
        int elapsedSeconds = mMyHandler.takeElapsedSeconds();
        if (elapsedSeconds != 0) {
            // The start time is back-dated by the tick count so that the span ends now. For
            // example, 90 ticks give start = now − 90000 ms, end = start + 90000 and seconds = 90.
            // Zero ticks give an all-zero span.
            mStartTime = System.currentTimeMillis() - elapsedSeconds * 1000L;
            return new TimeSpan(
                    mStartTime, mStartTime + elapsedSeconds * 1000);
        } else {
            return new TimeSpan();
        }
    }

    /**
     * An inner (non-static) class. seconds is the span truncated to whole seconds, and it stays 0
     * for the empty constructor.
     */
    public class TimeSpan {
        public long startTime;
        public long endTime;
        public int seconds;

        public TimeSpan() {
            startTime = 0;
            endTime = 0;
        }

        public TimeSpan(long start, long end) {
            startTime = start;
            endTime = end;
            seconds = (int) ((endTime - startTime) / 1000);
        }
    }

    public void onEventMainThread(Object event) {
        // Every posted event type reaches this method. Only an exact BleConnectionEvent class
        // match updates the text, so subclasses are ignored.
        if (event.getClass() == BleConnectionEvent.class) {
            BleConnectionEvent rightEvent = (BleConnectionEvent) event;
            updateText(rightEvent.status);
        }
    }
}
