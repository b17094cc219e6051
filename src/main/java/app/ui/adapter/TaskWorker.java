/*
 * Worker thread that takes the next task from the shared priority queue and runs its execute() on
 * this thread, one task at a time. It blocks while the queue is empty. An interrupt ends the loop
 * only when the quit flag is set; otherwise it goes back to waiting.
 */
package app.ui.adapter;

import android.os.Process;
import android.os.SystemClock;

import java.util.concurrent.PriorityBlockingQueue;

public class TaskWorker extends Thread {
    private volatile boolean quit = false;
    private final PriorityBlockingQueue<BaseTask> queue;

    public TaskWorker(PriorityBlockingQueue<BaseTask> queue) {
        this.queue = queue;
    }

    public boolean isQuit() {
        return quit;
    }

    @Override
    public void run() {
        // 设置线程优先级
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        while (true) {
            long startTimeMs = SystemClock.elapsedRealtime();

            BaseTask task;
            try {
                // 阻塞从队列中取出对象
                task = queue.take();
                if (task == null) {
                    continue;
                }
            } catch (InterruptedException e) {
                if (isQuit()) {
                    return;
                }
                continue;
            }

            // execute() runs here, so a long download keeps this worker busy. A runtime exception
            // thrown from it ends this thread.
            task.execute();
        }
    }
}
