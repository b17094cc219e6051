/*
 * Runs BaseTasks on a fixed group of worker threads that all take from one shared
 * PriorityBlockingQueue. enqueue() drops any task whose tag is already known. Otherwise it gives
 * the task a rising sequence number and its manager, then queues it, all under the tag lock. Tasks
 * call release() when they fail or finish, which frees the tag for reuse. start() must be called
 * once before any queued task runs. Listener callbacks go through a Delivery on the main looper.
 */
package app.ui.adapter;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskScheduler {
    private Delivery delivery;

    // 任务工作线程数组
    private TaskWorker[] workers;

    // 记录新加入任务的顺序，用于任务优先级排序
    private AtomicInteger sequenceCounter;

    // 保存任务队列
    private final PriorityBlockingQueue<BaseTask> queue;

    // 任务标签的集合
    // 1.用来判断任务是否重复
    // 2.保存任务是否正在执行的状态
    private final Set<String> tags;

    public TaskScheduler(int workersCount) {
        this.workers = new TaskWorker[workersCount];
        this.queue = new PriorityBlockingQueue<>();
        this.tags = new HashSet<>();
        this.sequenceCounter = new AtomicInteger();

        // The main looper puts every listener callback on the UI thread.
        this.delivery = new Delivery(new Handler(Looper.getMainLooper()));
    }

    public TaskScheduler() {
        this(4); // default four workers
    }

    public void start() {
        for (int i = 0; i < workers.length; i++) {
            // All workers share one queue, so a task goes to whichever idle worker takes it first.
            workers[i] = new TaskWorker(queue);
            workers[i].start();
        }
    }

    public int nextSequence() {
        return this.sequenceCounter.incrementAndGet();
    }

    public void enqueue(final BaseTask task) {
        // 如果该请求已经加入过队列，直接忽略
        synchronized (tags) {
            // A tag stays taken from queueing until release(), so the same tag cannot be queued
            // again while it is running.
            if (!tags.contains(task.tag)) {
                tags.add(task.tag);
                // The sequence and manager are set before add(), because the queue orders tasks on
                // the sequence and the deliver methods need the manager.
                task.setSequence(nextSequence());
                task.setManager(this);
                queue.add(task);
            }
        }
    }

    /**
     * Removing a tag that is absent does nothing.
     */
    public void release(BaseTask task) {
        synchronized (tags) {
            if (tags.contains(task.tag)) {
                tags.remove(task.tag);
            }
        }
    }

    public Delivery getDelivery() {
        return delivery;
    }
}
