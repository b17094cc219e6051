/*
 * Finds the current process's name by matching its pid against ActivityManager's running app
 * processes, returning null when none matches. Also kills the current process.
 */
package app.ui.adapter;

import android.app.ActivityManager;
import android.content.Context;

public class ProcessUtils {
	public static String getCurrentProcessName(Context context) {
		int pid = android.os.Process.myPid();

		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {

			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

	public static void killCurrentProcess(){
		android.os.Process.killProcess(android.os.Process.myPid());
		System.gc();
		System.runFinalization();
	}
}
