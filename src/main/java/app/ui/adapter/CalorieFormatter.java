/*
 * Converts repetition counts into calorie values from the cached user weight, and formats
 * calories, distances and durations as text with localized unit labels.
 */
package app.ui.adapter;

import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;

import java.text.NumberFormat;

public class CalorieFormatter {

    public static int calcJumpRopeCalories(int ropeTimes)
    {
        // The weight product is truncated to int before multiplying by the count: weight 60 gives
        // (int)101.4 = 101, so 10 jumps give 1010. The ab-wheel and push-up helpers follow the
        // same pattern with their own factors.
        return (int) (1.69D * UserInfoCache.getInstance().getWeight()) * ropeTimes;
    }

    public static int calcAbWheelCalories(int times)
    {
        return (int) (5.06D * UserInfoCache.getInstance().getWeight()) * times;
    }

    public static int calcPushUpCalories(int times)
    {
        return (int) (5.56D * UserInfoCache.getInstance().getWeight()) * times;
    }

    public static int calcResistantBandCalories(int times)
    {
        return 200 * times;
    }

    /**
     * Device types without a case give 0.
     */
    public static int calcCalories(DeviceType deviceType, int times) {
        int cal = 0;
        switch (deviceType) {
            case JUMP_ROPE:
                cal = calcJumpRopeCalories(times);
                break;
            case AB_WHEEL:
                cal = calcAbWheelCalories(times);
                break;
            case PUSH_UP:
                cal = calcPushUpCalories(times);
                break;
            case RESISTANT_BAND:
                cal = calcResistantBandCalories(times);
                break;
        }
        return cal;
    }

    public static String formatCalories(long calories) {
        return toKilocalories(calories) + " " + VirgoApp.getInstance().getResources().getString(R.string.calories);
    }


    public static String formatCalorieCount(long count) {
        return toKilocaloriesTruncated(count) + " " + VirgoApp.getInstance().getResources().getString(R.string.calories);
    }

    /**
     * Divides by 1000 in float and keeps at most two decimals, so 1234 gives 1.23 in an English
     * locale.
     */
    public static String formatKilometers(long distance) {
        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMaximumFractionDigits(2);

        return formatter
                .format(distance * (float) 1.0 / (float) 1000.0);
    }

    /**
     * Integer division, so 1999 gives 1. toKilocaloriesTruncated computes the same value, so
     * formatCalories and formatCalorieCount print identical text.
     */
    public static int toKilocalories(long calories) {
        return (int) (calories / 1000);
    }


    public static int toKilocaloriesTruncated(long calories) {
        return (int) (calories / 1000);
    }

    /**
     * Rounds up to whole minutes: 0 gives 0, 60 gives 1 and 61 gives 2.
     */
    public static long ceilMinutes(long seconds) {
        return (seconds + 59) / 60;
    }

    public static String formatMinutes(long seconds) {
        return ceilMinutes(seconds) + VirgoApp.getInstance().getResources().getString(R.string.minute_ab);
    }
}
