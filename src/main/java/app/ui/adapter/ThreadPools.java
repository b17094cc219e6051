/*
 * Holds one process-wide set of executors created when the class loads. These are a cached
 * background pool (from Executors off Android, from ThreadPoolFactory on Android), a single-thread
 * scheduler and a depth-limited executor. The depth-limited executor runs tasks inline on the
 * calling thread and hands them to the background pool once nesting passes 15, which bounds stack
 * growth when tasks submit further tasks.
 */
package app.ui.adapter;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

final class ThreadPools {

	private static final ThreadPools instance = new ThreadPools();
	private final ExecutorService cachedPool;
	private final Executor callerExecutor;
	private final ScheduledExecutorService scheduler;


	private static boolean isAndroid() {
		String javaRuntimeName = System.getProperty("java.runtime.name");
		// Detection relies on java.runtime.name containing android, ignoring case; a missing
		// property counts as not Android.
		return javaRuntimeName == null ? false : javaRuntimeName.toLowerCase(Locale.US).contains("android");
	}



	private ThreadPools() {
		cachedPool =
				!isAndroid() ? Executors.newCachedThreadPool() : ThreadPoolFactory.newCachedThreadPool();
		scheduler = Executors.newSingleThreadScheduledExecutor() ;
		callerExecutor = new DepthLimitedExecutor();
	}

	public static ExecutorService getBackgroundExecutor() {
		return instance.cachedPool;
	}


	static Executor getLimitedExecutor() {
		return instance.callerExecutor;
	}

	// Runs tasks on the calling thread until the nesting depth exceeds 15, then hands them to the background pool.
	static class DepthLimitedExecutor implements Executor {

		private ThreadLocal<Integer> depth = new ThreadLocal<Integer>();

		private DepthLimitedExecutor() {
		}

		private int enter() {
			// The ThreadLocal gives each thread its own counter, which starts at 0 when nothing is
			// stored.
			int value = depth.get() != null ? depth.get().intValue() : 0;
			value = value + 1;
			depth.set(value);
			return value;
		}

		private int exit() {
			int value = depth.get() != null ? depth.get().intValue() : 0;
			value = value - 1;
			if(value == 0) {
				// Removing the value at zero, rather than storing 0, leaves no entry behind on
				// pooled threads.
				depth.remove();
			} else {
				depth.set(value);
			}
			return value;
		}

		public void execute(Runnable command) {
			int depth = enter();
			try {
				// The depth counts this call too. A task that keeps re-submitting itself runs 15
				// levels inline, and the 16th goes to a pool thread, where the count starts again
				// at 1.
				if(depth <= 15) {
					command.run();
				} else {
					getBackgroundExecutor().execute(command);
				}
			} finally {
				// Runs in finally, so the count drops even when the task throws or the pool
				// rejects it.
				exit();
			}
		}
	}

}
