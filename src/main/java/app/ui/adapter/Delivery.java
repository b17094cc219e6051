/*
 * Moves task listener callbacks onto the thread behind a Handler. Each post method wraps one
 * callback in a Runnable, and the handler queues it. The calls therefore run on the handler's
 * looper in the order they were posted. TaskScheduler builds this with the main looper, so
 * listeners run on the UI thread.
 */
package app.ui.adapter;

import android.os.Handler;

import com.tong.rainstorm.core.RainstormException;

import java.util.concurrent.Executor;

public class Delivery {
    // 持有一个Executor，通过回调的方式将执行的方法post到某个线程去执行，例如主线程
    public final Executor executor;

    /**
     * @param handler Handler redirecting delivery to
     */
    public Delivery(final Handler handler) {
        // Make an Executor that just wraps the handler.
        executor = new Executor() {
            @Override
            public void execute(Runnable command) {
                // handler.post adds the command to the looper's message queue, and the calling
                // worker thread does not wait for it.
                handler.post(command);
            }
        };
    }

    public void postStart(final BaseTask<?> task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                task.getListener().onStart();
            }
        });
    }

    public void postProgress(final BaseTask<?> task, final long completedBytes, final long totalBytes, final int progress) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                task.getListener().onProgress(completedBytes, totalBytes, progress);
            }
        });
    }

    /**
     * Success goes through the task rather than the listener directly, so the task passes its own
     * result.
     */
    public void postSuccess(final BaseTask<?> task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                task.deliverSuccess();
            }
        });
    }

    public void postFailure(final BaseTask<?> task, final RainstormException error) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                task.getListener().onFailed(error);
            }
        });
    }
}
