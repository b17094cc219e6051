package app.ui.adapter;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Schedule a countdown until a time in the future, with
 * regular notifications on intervals along the way.
 * 
 * Example of showing a 30 second countdown in a text field:
 * 
 * <pre class="prettyprint">
 * new CountDownTimer2(30000, 1000) {
 * 
 *     public void onTick(long millisUntilFinished) {
 *         mTextField.setText(&quot;seconds remaining: &quot; + millisUntilFinished / 1000);
 *     }
 * 
 *     public void onFinish() {
 *         mTextField.setText(&quot;done!&quot;);
 *     }
 *  }.start();
 * </pre>
 * 
 * The calls to {@link #onTick(long)} are synchronized to this object so that
 * one call to {@link #onTick(long)} won't ever occur before the previous
 * callback is complete. This is only relevant when the implementation of
 * {@link #onTick(long)} takes an amount of time to execute that is significant
 * compared to the countdown interval.
 * 
 */
public abstract class CountDownTimer2 {

	/**
	 * The number of millis from the start until the countdown is done.
	 */
	private final long millisInFuture;

	/**
	 * The interval in millis that the user receives callbacks
	 */
	private final long countdownInterval;

	/**
	 * Based on elapsedRealtime, so wall-clock changes do not move the end time.
	 */
	private long stopTimeMillis;

	/**
	 * boolean representing if the timer was cancelled
	 */
	private boolean cancelled = false;

	/**
	 * @param millisInFuture
	 *            The number of millis in the future from the call to
	 *            {@link #start()} until the countdown is done and
	 *            {@link #onFinish()} is called.
	 * @param countdownInterval
	 *            The interval along the way to receive {@link #onTick(long)}
	 *            callbacks.
	 */
	public CountDownTimer2(long millisInFuture, long countdownInterval) {
		this.millisInFuture = millisInFuture;
		this.countdownInterval = countdownInterval;
	}

	/**
	 * Cancel the countdown.
	 */
	public final synchronized void cancel() {
		cancelled = true;
		// Drops any queued tick, so no callback fires after cancel returns.
		handler.removeMessages(1);
	}

	/**
	 * Start the countdown.
	 */
	public synchronized final CountDownTimer2 start() {
		cancelled = false;
		// A non-positive duration finishes at once, on the caller's thread, with no ticks.
		if (millisInFuture <= 0) {
			onFinish();
		} else {
			stopTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
			handler.sendMessage(handler.obtainMessage(1));
		}
		return this;
	}

	/**
	 * Callback fired on regular interval.
	 * 
	 * @param millisUntilFinished
	 *            The amount of time until finished.
	 */
	public abstract void onTick(long millisUntilFinished);

	/**
	 * Callback fired when the time is up.
	 */
	public abstract void onFinish();

	public boolean isRunning() {
		if (cancelled)
			return false;

		long millisUntil = stopTimeMillis - SystemClock.elapsedRealtime();

		return millisUntil > 0;
	}

	/**
	 * The no-arg Handler binds to the Looper of the thread that creates this object, so callbacks
	 * run on that thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			synchronized (CountDownTimer2.this) {
				if (cancelled) {
					return;
				}

				final long millisLeft = stopTimeMillis
						- SystemClock.elapsedRealtime();

				// The final stretch shorter than one interval gets no onTick. Only onFinish fires
				// when it runs out.
				if (millisLeft <= 0) {
					onFinish();
				} else if (millisLeft < countdownInterval) {
					// no tick, just delay until done
					sendMessageDelayed(obtainMessage(1), millisLeft);
				} else {
					long lastTickStart = SystemClock.elapsedRealtime();
					onTick(millisLeft);

					// take into account user's onTick taking time to execute
					long delay = lastTickStart + countdownInterval
							- SystemClock.elapsedRealtime();

					// special case: user's onTick took more than interval to
					// complete, skip to next interval
					while (delay < 0)
						delay += countdownInterval;

					// Example: with a 1000 ms interval and an onTick taking 1300 ms, the delay is
					// -300 + 1000 = 700, so the late tick is skipped.
					sendMessageDelayed(obtainMessage(1), delay);
				}
			}
		}
	};
}
