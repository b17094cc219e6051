/*
 * Maps a reading onto a percentage through an eight-point table. Readings at or above the first
 * point give 100, readings below the last give 0, and anything in between is interpolated
 * linearly.
 */
package app.ui.adapter;

/**
 * 从进度条求电池百分比
 */

public class ProgressRateUtils {


    /**
     * 进度条求电池百分比
     */
    public static int interpolateRate(int progress) {
        int[] ADPositions = { 4012, 3950, 3850, 3800, 3774, 3734, 3688,
                3605 };
        int[] powerPercents = { 100, 86, 72, 58, 43, 29, 15, 1 };
        int resultPower = 0;
        int i = 0;
        for (i = 0; i < 8; i++) {
            if (progress >= ADPositions[i]) {
                break;
            }
        }
        if (i >= 8) {
            resultPower = 0;
        } else {
            if (i == 0) {
                resultPower = 100;
            } else {
                // For a reading of 3900, i stops at 2 (3850), giving 72 + (50 × 14) / 100 = 79
                // with integer division.
                resultPower = powerPercents[i]
                        + ((progress - ADPositions[i]) * (powerPercents[i - 1] - powerPercents[i]))
                        / (ADPositions[i - 1] - ADPositions[i]);
            }
        }
        return resultPower;
    }
}
