/*
 * Automatic scrolling is a chain of delayed MSG_SCROLL messages on a main-looper Handler: each
 * handled message turns one page and posts the next, and the chain goes on only while mAutoScroll
 * is set. stopAutoScroll clears the flag and the pending messages. Detaching from the window drops
 * pending messages but keeps the flag, so attaching again restarts the chain. dispatchTouchEvent
 * pauses and resumes through the same stop and start calls and records in mStoppedByTouch that the
 * pause came from a touch.
 */
package com.obmevia.virgosdk.widget.autoscrollpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that turns to the next page by itself every interval once started. At the last page it
 * goes back to the first, sliding there when border animation is on and jumping otherwise. A touch
 * pauses the automatic scrolling until the finger is lifted (unless switched off), and hand sliding
 * can be disabled entirely.
 */
public class AutoScrollViewPager extends ViewPager {

    public static final long DEFAULT_INTERVAL = 3000;
    private static final int MSG_SCROLL = 0;

    private long mInterval = DEFAULT_INTERVAL;
    private boolean mAutoScroll;
    private boolean mStopScrollWhenTouch = true;
    private boolean mStoppedByTouch;
    private boolean mBorderAnimation = true;
    private boolean mHandSlideDisabled;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Checking mAutoScroll as well ignores any message that is handled after scrolling was
            // stopped.
            if (msg.what == MSG_SCROLL && mAutoScroll) {
                scrollOnce();
                // The next message is posted after the turn, so pages change once per interval
                // counted from the last turn; a changed interval takes effect from the next post.
                sendScrollMessage(mInterval);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        mAutoScroll = true;
        sendScrollMessage(mInterval);
    }

    public void stopAutoScroll() {
        mAutoScroll = false;
        mHandler.removeMessages(MSG_SCROLL);
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        mStopScrollWhenTouch = stopScrollWhenTouch;
    }

    /** Whether going from the last page back to the first slides (true) or jumps (false). */
    public void setBorderAnimation(boolean borderAnimation) {
        mBorderAnimation = borderAnimation;
    }

    /** The user can no longer slide the pages; automatic scrolling still works. */
    public void disableHandSlide() {
        mHandSlideDisabled = true;
    }

    /** Turns to the next page now (or back to the first after the last). */
    public void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // With no adapter or a single page there is nothing to turn to.
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        // With 4 pages, item 3 gives a next of 4, so it wraps to item 0, animated only when border
        // animation is on.
        if (next >= count) {
            setCurrentItem(0, mBorderAnimation);
        } else {
            setCurrentItem(next, true);
        }
    }

    private void sendScrollMessage(long delay) {
        // Removing messages first keeps a single one pending, so repeated starts do not speed up
        // the scrolling.
        mHandler.removeMessages(MSG_SCROLL);
        mHandler.sendEmptyMessageDelayed(MSG_SCROLL, delay);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mStopScrollWhenTouch) {
            int action = ev.getActionMasked();
            // A press pauses scrolling only if it was running, and only a pause made by a touch is
            // resumed on lift or cancel, so a pager stopped in code stays stopped after a touch.
            if (action == MotionEvent.ACTION_DOWN && mAutoScroll) {
                mStoppedByTouch = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mStoppedByTouch) {
                mStoppedByTouch = false;
                startAutoScroll();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Refusing both interception and touch handling keeps ViewPager from acting on drags,
        // while dispatchTouchEvent still runs its pause and resume.
        return !mHandSlideDisabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !mHandSlideDisabled && super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeMessages(MSG_SCROLL);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoScroll) {
            sendScrollMessage(mInterval);
        }
    }
}
