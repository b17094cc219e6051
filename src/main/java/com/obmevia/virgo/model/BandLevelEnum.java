/*
 * Five band levels, each with a bands count of 5, 10, 15, 20 or 25, plus a lookup from a count
 * back to its level.
 */
package com.obmevia.virgo.model;

/**
 * 扭力带等级枚举
 */
public enum BandLevelEnum {
    LEVEL_1(5), LEVEL_2(10), LEVEL_3(15), LEVEL_4(20), LEVEL_5(25);

    public int bands;

    BandLevelEnum(int bands) {
        this.bands = bands;
    }

    public static BandLevelEnum getLevel(int bands) {
        for (BandLevelEnum levelEnum : values()) {
            if (levelEnum.bands == bands) return levelEnum;
        }
        // A count matching no level, such as 12 or 0, returns LEVEL_1 rather than null.
        return LEVEL_1;
    }
}
