/*
 * Runs code on the main thread using the thread id and Handler kept by VirgoApp. runOnMainThread
 * executes the Runnable inline when the caller's thread id matches. Otherwise it posts the
 * Runnable to that Handler, so the call may return before the Runnable runs.
 */
package app.ui.adapter;

import android.os.Handler;

import com.obmevia.virgo.VirgoApp;

public class MainThreadUtils {
    public static int getMainThreadId() {
        return VirgoApp.getInstance().getTid();
    }

    public static Handler getMainHandler() {
        return VirgoApp.getInstance().getHandler();
    }

    public static boolean isMainThread() {
        return getMainThreadId() == android.os.Process.myTid();
    }

    public static void runOnMainThread(Runnable run) {
        if(isMainThread()) {
            run.run();
        } else {
            getMainHandler().post(run);
        }
    }
}
