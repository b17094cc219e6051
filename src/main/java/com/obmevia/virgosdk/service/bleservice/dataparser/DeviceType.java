/*
 * Raw codes and course or action ids are both mapped to a constant by position in values().
 */
package com.obmevia.virgosdk.service.bleservice.dataparser;

/**
 * The kinds of device a grip can be plugged into. The ordinal of each constant is its category id
 * (and the device code the grip reports), so the order below must not change.
 */
public enum DeviceType {
    NON,
    PUSH_UP,
    JUMP_ROPE,
    AB_WHEEL,
    RESISTANT_BAND,
    CHARGER;

    /**
     * Accepts a raw device code (0..5) or a course/action id whose high hex digit is the category
     * (0x1xxx push-ups, 0x2xxx skips, 0x3xxx rollouts, 0x4xxx band). Anything else is NON.
     */
    public static DeviceType getType(int code) {
        if (code >= 0x1000) {
            // Keeps the high nibble only; for example, 0x2105 gives 2, JUMP_ROPE. Bits above
            // 0xF000 are dropped.
            code = (code & 0xF000) >>> 12;
        }
        // Negative codes and codes 6 to 0xFFF fall back to NON.
        return code >= 0 && code < values().length ? values()[code] : NON;
    }

    public static DeviceType getTypeByCategoryId(int categoryId) {
        return categoryId >= 0 && categoryId < values().length ? values()[categoryId] : NON;
    }

    /**
     * True for a training device (push-up stand, rope, ab wheel or band); false for null, NON and
     * the charger.
     */
    public static boolean isValidType(DeviceType type) {
        return type != null && type != NON && type != CHARGER;
    }
}
