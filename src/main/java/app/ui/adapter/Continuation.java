package app.ui.adapter;

/**
 * Called with a finished task; its return value becomes the continuation's result.
 */
public interface Continuation<TTaskResult, TContinuationResult> {
    TContinuationResult then(Task<TTaskResult> task);
}
