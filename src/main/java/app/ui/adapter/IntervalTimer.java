/*
 * Delivers a repeating tick to a listener. start() launches a background thread that sleeps for
 * the interval and posts message 1 to a Handler, which then raises tickCount and calls onTick on
 * the Handler's own thread. The stopped flag and the generation counter are shared between the
 * thread and the Handler under the object's lock. Each start() raises generation, so a loop from
 * an earlier start leaves at its next wake instead of doubling the ticks. stop() sets the flag and
 * drops any queued messages.
 */
package app.ui.adapter;

import android.os.Handler;
import android.os.Message;

/**
 * 周期性定时执行任务
 */
public class IntervalTimer {

    private final long interval;

	/**
	 * boolean representing if the timer was cancelled
	 */
	private boolean stopped = true;
    private int tickCount;
    private int generation;

	/**
	 * tickCount is never reset, so it keeps counting across stop and start.
	 */
	public IntervalTimer(long interval, OnTickListener listener) {
        this.interval = interval;
        this.tickCount = 0;
        this.listener = listener;
	}

    private OnTickListener listener;
    public interface OnTickListener {
        void onTick(int tickCount);
    }

	/**
	 * Cancel the IntervalTimer.
	 */
	public final synchronized void stop() {
		stopped = true;
		handler.removeMessages(1);
	}

	/**
	 * Start the periodic ticks.
	 */
	public synchronized final IntervalTimer start() {
		stopped = false;

        // Each loop captures the new generation, so after two start() calls without a stop() only
        // the newest loop keeps posting.
        new Thread(new TickLoop(++generation)).start();
		return this;
	}

    class TickLoop implements Runnable {
        private final int gen;

        private TickLoop(int gen) {
            this.gen = gen;
        }

        @Override
        public void run() {
            while (!stopped) {
                try {
                    Thread.sleep(interval);
                    synchronized (IntervalTimer.this) {
                        // Checked after the sleep, so a stop() or restart during the sleep ends
                        // this loop without posting one more tick.
                        if (stopped || gen != generation) {
                            break;
                        }
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

	public boolean isRunning() {
        return !stopped;
	}

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (stopped) {
                return;
            }

            synchronized (IntervalTimer.this) {
                switch (msg.what) {
                case 1:
                    if (listener != null)
                        listener.onTick(++tickCount);
                    break;
                }
                super.handleMessage(msg);
            }
        }
    };
}
