/*
 * Maps a finished bolts Task to a continuation result.
 */
package app.ui.adapter;

import bolts.Task;

public interface Continuation<TTaskResult, TContinuationResult> {
    TContinuationResult then(Task<TTaskResult> task);
}
