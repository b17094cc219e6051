/*
 * Process-wide entry point to a single TaskScheduler. The holder class is first loaded by
 * getInstance(), which creates the scheduler and starts its four worker threads. add() only
 * forwards tasks to enqueue, so a duplicate tag is dropped silently.
 */
package app.ui.adapter;

public class TaskManager {

    private TaskScheduler manager;

    private TaskManager(){
        this.manager = new TaskScheduler();
        // 启动工作线程
        this.manager.start();
    }

    public void add(BaseTask task) {
        this.manager.enqueue(task);
    }


    /**
     * 单例模式，单例持有器
     */
    public static class InstanceHolder {
        /**
         * The JVM runs class initialization once, so the instance is created lazily and only one
         * is made, even across threads.
         */
        public static final TaskManager INSTANCE = new TaskManager();
    }

    public static TaskManager getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
