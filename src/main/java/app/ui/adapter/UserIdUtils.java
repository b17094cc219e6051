/*
 * Converts user ids between long and decimal string, and returns the cached current user's id as a
 * string.
 */
package app.ui.adapter;

import com.obmevia.virgosdk.common.cache.UserInfoCache;

public class UserIdUtils {
	public static String longToString(long l) {
		return "" + l;
	}

	public static String getCurrentUserId() {
		return longToString(UserInfoCache.getInstance().getUserId());
	}

	public static long stringToLong(String s) {
		return Long.valueOf(s);
	}
}
