/*
 * Lists sticker kinds; getType returns the constant whose ordinal equals the given position, or
 * null if none does.
 */
package com.obmevia.virgo.ui.fragment.social;

public enum StickerType {
    DEFAULT,

    PUNCH_INFO,
    TAGS;

    public static StickerType getType(int position) {
        for (StickerType type : StickerType.values()) {
            if (type.ordinal() == position) {
                return type;
            }
        }

        return null;
    }
}
