/*
 * Runs the last cleanup before the process exits: first the grip link is closed, then logging is
 * shut down.
 */
package app.ui.adapter;

import com.obmevia.virgosdk.service.bleservice.MoveITBLEManager;

import org.apache.log4j.LogManager;

/**
 * Cleanup right before the app ends its process: the grip link is closed and the log files are
 * flushed and closed.
 */
public class AppExitHelper {

    public static void beforeExit() {
        // The disconnect comes first, so anything logged while disconnecting is written before the
        // log files are closed.
        MoveITBLEManager.getInstance().disconnect();
        LogManager.shutdown();
    }
}
