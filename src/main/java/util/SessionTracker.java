/*
 * Keeps one static start stamp. stop() adds the time since that stamp to the run-time record for
 * the current time, keeps that record's first start time when it exists, and then clears the
 * stamp.
 */
package util;

import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.common.RunTime;
import com.obmevia.virgo.model.db.common.RunTimeDao;

/**
 * Measures how long the app is in the foreground: start() when a screen resumes, stop() when it
 * pauses. Each finished session is added to today's run-time record, which SyncThread uploads.
 */
public class SessionTracker {

    private static long sessionStartMs;

    public static synchronized void start() {
        sessionStartMs = System.currentTimeMillis();
    }

    public static synchronized void stop() {
        // Zero means no open session, so a stop() without a start(), or a second stop(), records
        // nothing.
        if (sessionStartMs <= 0) {
            return;
        }
        long now = System.currentTimeMillis();
        long elapsed = now - sessionStartMs;
        RunTimeDao dao = new RunTimeDao(VirgoApp.getInstance());
        RunTime today = dao.getRunTime(now);
        long startTime = today != null ? today.getStartTimeMs() : sessionStartMs;
        // If the record already holds 60000 ms and this session lasted 5000 ms, it is saved with
        // 65000 ms.
        long total = (today != null ? today.getTotalRunTimeMs() : 0) + elapsed;
        dao.add(now, startTime, total);
        sessionStartMs = 0;
    }
}
