/*
 * Derives a daily step goal from the cached user's height, scales it by training level, and finds
 * the local-midnight start of a day in epoch seconds.
 */
package app.ui.adapter;

import com.obmevia.virgosdk.common.cache.UserInfoCache;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Step goal recommendation utils.
 *
 */
public class StepGoalUtils {

	public static int calcStepGoal() {
		// Height × 10 / 38, truncated, with a floor of 24; a height of 170 gives 44.
		int stepGoal = (int) (UserInfoCache.getInstance().getHeight() * 10 / 38.0f);
		if (stepGoal < 24)
			stepGoal = 24;
		return stepGoal;
	}
	
	public static int calcAdjustedStepGoal() {
   		int stepGoal = calcStepGoal();
   		
   		// user training level effects step goal in 0.8 ~ 1.2 ratio
   		switch (UserInfoCache.getInstance().getTrainingLevel()) {
   		case 0:
   		case 1:
   			// The compound assignment casts back to int, so 44 × 0.8 = 35.2 becomes 35; levels
   			// above 2 get × 1.2.
   			stepGoal *= 0.8;
   			break;
   		case 2:
   			break;
   		default:
   			stepGoal *= 1.2;
   			break;
   		}
   		
   		return stepGoal;
	}

	public static long startOfDaySeconds(long seconds) {
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        cal.setTimeInMillis(seconds * 1000);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        
        return cal.getTimeInMillis() / 1000l;
	}
}
