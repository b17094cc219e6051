/*
 * Base for background jobs that worker threads take from a priority queue and that report back
 * through a listener. TaskScheduler.enqueue fills in the sequence and the manager before queueing,
 * and every deliver method needs that manager. Start, progress, failure and success are posted
 * through the manager's Delivery to the handler thread. Failure and finish also release the task's
 * tag, so a task with the same tag can be queued again.
 */
package app.ui.adapter;

import com.tong.rainstorm.core.Priority;
import com.tong.rainstorm.core.RainstormException;

public abstract class BaseTask<T> implements Comparable {
    public Priority priority = Priority.NORMAL;
    public Integer sequence;
    public String tag;
    public TaskListener<T> listener;
    private T result;

    public BaseTask(TaskListener<T> listener) {
        this.listener = listener;
    }

    public abstract void execute();

    public Priority getPriority() {
        return this.priority;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    public TaskListener<T> getListener() {
        return listener;
    }

    /**
     * Set by TaskScheduler.enqueue; null until then, and all deliver methods read it.
     */
    private TaskScheduler manager;

    @Override
    public int compareTo(Object o) {
        return comparePriority((BaseTask) o);
    }

    public TaskScheduler getManager() {
        return manager;
    }

    public void setManager(TaskScheduler manager) {
        this.manager = manager;
    }

    /**
     * Both tasks need a sequence, which enqueue assigns.
     */
    public int comparePriority(BaseTask<T> task) {
        Priority left = getPriority();
        Priority right = task.getPriority();

        // The queue takes the smallest value first, so the priority with the higher ordinal runs
        // first. Equal priorities run oldest first: sequences 3 and 5 give -2, so 3 goes first.
        return (left == right) ? sequence - task.sequence : right.ordinal() - left.ordinal();
    }

    /**
     * Runs on the handler thread when Delivery.postSuccess fires, passing this task's result
     * field.
     */
    void deliverSuccess() {
        listener.onSuccess(result);
    }

    /**
     * The failure is posted first, then the tag is freed.
     */
    protected void deliverFailure(RainstormException error) {
        manager.getDelivery().postFailure(this, error);
        manager.release(this);
    }

    protected void deliverStart() {
        manager.getDelivery().postStart(this);
    }

    protected void deliverProgress(long completedBytes, long totalBytes, int progress) {
        manager.getDelivery().postProgress(this, completedBytes, totalBytes, progress);
    }


    protected void finish() {
        manager.getDelivery().postSuccess(this);
        manager.release(this);
    }
}
