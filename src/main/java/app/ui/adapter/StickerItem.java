package app.ui.adapter;

import com.obmevia.virgo.ui.fragment.social.StickerType;

/**
 * A sticker that can be put on a photo: its image, its kind and whether the user may remove it.
 */
public class StickerItem {
    private final int resId;
    private final StickerType type;
    private final boolean removable;

    public StickerItem(int resId, StickerType type, boolean removable) {
        this.resId = resId;
        this.type = type;
        this.removable = removable;
    }

    /** Drawable of the sticker, also readable as {@link #getImageRes()}. */
    public int getResId() {
        return resId;
    }

    public int getImageRes() {
        return resId;
    }

    public StickerType getType() {
        return type;
    }

    public boolean isRemovable() {
        return removable;
    }
}
