/*
 * Lifecycle callbacks for a task. Delivery posts them to the handler thread in the order start,
 * progress, then success or failure.
 */
package app.ui.adapter;

import com.tong.rainstorm.core.RainstormException;

public interface TaskListener<T> {
    void onStart();
    void onProgress(long completedBytes, long totalBytes, int percent);
    void onSuccess(T result);
    void onFailed(RainstormException error);
}
