/*
 * Runs a batch of downloads as one task. When a worker executes it, it only enqueues one
 * DownloadTask per source on the same scheduler and returns. The batch then finishes through the
 * children's callbacks on the Delivery thread. A shared counter posts progress per finished child
 * and calls finish() when all are done. Any child failure reports a failure for the whole batch.
 * With an empty list nothing is enqueued and no callback fires.
 */
package app.ui.adapter;

import android.util.Log;

import com.tong.rainstorm.core.Priority;
import com.tong.rainstorm.core.RainstormException;

import java.util.List;

public class MultiDownloadTask extends BaseTask{

    private List<DownloadParams> sources;
    private Integer completed;
    private int total;

    public MultiDownloadTask(List<DownloadParams> sources, TaskListener listener) {
        super(listener);

        this.priority = Priority.NORMAL;
        this.sources = sources;
        this.total = this.sources.size();
        // The tag comes from the current time in milliseconds, unlike DownloadTask, which uses its
        // URL.
        this.tag = String.valueOf(System.currentTimeMillis());
        this.completed = 0;
    }

    @Override
    public void execute() {
        for(final DownloadParams source:sources){
            Log.e("MultiDownloadTask", "add download task:" + source.getRemoteUrl());
            // A child whose URL tag is already queued is dropped by enqueue, and its success is
            // not counted here.
            this.getManager().enqueue(new DownloadTask(source, new TaskListener(){

                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(long completedBytes, long totalBytes, int percent) {

                }

                @Override
                public void onSuccess(Object result) {
                    // Locking on the outer task keeps the increment and the check atomic.
                    synchronized (MultiDownloadTask.this) {
                        completed = completed + 1;
                        // With 3 sources, progress goes 33, then 66, then finish() plus 100.
                        // finish() posts success before that last progress post.
                        if(completed == total) {
                            finish();
                            deliverProgress(completed, total, completed * 100 / total);
                        }
                        else{
                            deliverProgress(completed, total, completed * 100 / total);
                        }
                    }

                }

                @Override
                public void onFailed(RainstormException error) {
                    error.printStackTrace();
                    // Each child's failure reports through the batch. Other children already
                    // queued keep running.
                    deliverFailure(error);
                }
            }));
        }
    }
}
