/*
 * Defers ResponseDispatcher.finishRequest for one parsed result until this Runnable runs on the
 * thread it is posted to.
 */
package app.ui.adapter;

final class FinishRunnable implements Runnable {
    final ResponseDispatcher dispatcher;
    final ParsedResult result;

    FinishRunnable(ResponseDispatcher dispatcher, ParsedResult result) {
        this.dispatcher = dispatcher;
        this.result = result;
    }

    @Override
    public final void run() {
        dispatcher.finishRequest(result);
    }
}
