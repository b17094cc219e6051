/*
 * Holds the sticker catalogue and the sticker overlays currently placed on an image. A static
 * initializer fills the default and tag lists by device language; getStickersByType and getSticker
 * read them. addSticker places a sticker on an ImageViewTouch that must be a
 * MyImageViewDrawableOverlay. It replaces any tracked sticker of the same type and reuses one with
 * the same resource. drawHighlights later paints each tracked sticker onto a canvas with that
 * sticker's own matrix. All state is static and lasts until clearHighlights empties the tracked
 * list.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.fragment.social.StickerType;
import com.obmevia.virgo.ui.widget.sticker.MyHighlightView;
import com.obmevia.virgo.ui.widget.sticker.MyImageViewDrawableOverlay;
import com.obmevia.virgo.ui.widget.sticker.drawable.StickerDrawable;
import com.obmevia.virgosdk.utils.LangHelper;
import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StickerManager {

    /**
     * Public and mutable. The getters return these same list instances, so a caller's changes
     * affect every later lookup.
     */
    public static List<StickerItem> defaultStickers = new ArrayList<>();
    /**
     * Nothing is added to this list here, so PUNCH_INFO lookups get an empty list, and getSticker
     * returns null for any index.
     */
    public static List<StickerItem> punchInfoStickers = new ArrayList<>();
    public static List<StickerItem> tagStickers = new ArrayList<>();


    /**
     * Copy-on-write, so addSticker and the delete listener can remove entries while a loop is
     * iterating. Each loop walks the snapshot taken when it began.
     */
    private static List<MyHighlightView> highlightViews = new CopyOnWriteArrayList<MyHighlightView>();

    static {

        // English and Japanese get one set of stickers and every other language gets the other. In
        // that other set, the default list mixes PUNCH_INFO and TAGS items.
        if (LangHelper.getDefaultLangType().equals(LangHelper.LANG_TYPE.EN) || LangHelper.getDefaultLangType().equals(LangHelper.LANG_TYPE.JP)) {
            defaultStickers.add(new StickerItem(R.mipmap.move_it_fati_en, StickerType.PUNCH_INFO, true));
            defaultStickers.add(new StickerItem(R.mipmap.move_it_limit_en, StickerType.PUNCH_INFO, true));
            defaultStickers.add(new StickerItem(R.mipmap.move_it_stay_en, StickerType.PUNCH_INFO, true));
            defaultStickers.add(new StickerItem(R.mipmap.move_it_sweat_en, StickerType.PUNCH_INFO, true));

            tagStickers.add(new StickerItem(R.mipmap.tags_enjoy_en, StickerType.TAGS, true));
            tagStickers.add(new StickerItem(R.mipmap.tags_challenge_en, StickerType.TAGS, true));
            tagStickers.add(new StickerItem(R.mipmap.tags_interesting_en, StickerType.TAGS, true));
            tagStickers.add(new StickerItem(R.mipmap.tags_motation_en, StickerType.TAGS, true));
            tagStickers.add(new StickerItem(R.mipmap.tags_sweat_en, StickerType.TAGS, true));
            tagStickers.add(new StickerItem(R.mipmap.tags_nerver_giveup_en, StickerType.TAGS, true));
            tagStickers.add(new StickerItem(R.mipmap.tags_not_afraid_en, StickerType.TAGS, true));
            tagStickers.add(new StickerItem(R.mipmap.tags_you_can_en, StickerType.TAGS, true));


        } else {
            defaultStickers.add(new StickerItem(R.mipmap.move_it_logo_with_background, StickerType.PUNCH_INFO, true));
            defaultStickers.add(new StickerItem(R.mipmap.move_it_hard, StickerType.PUNCH_INFO, true));
            defaultStickers.add(new StickerItem(R.mipmap.move_it_sure, StickerType.PUNCH_INFO, true));
            defaultStickers.add(new StickerItem(R.mipmap.move_it_challenge, StickerType.TAGS, true));
            defaultStickers.add(new StickerItem(R.mipmap.move_it_break, StickerType.TAGS, true));

            tagStickers.add(new StickerItem(R.mipmap.tags_challenge, StickerType.TAGS, true));
            tagStickers.add(new StickerItem(R.mipmap.tags_powerful, StickerType.TAGS, true));
            tagStickers.add(new StickerItem(R.mipmap.tags_cheerful, StickerType.TAGS, true));
            tagStickers.add(new StickerItem(R.mipmap.tags_nerver_giveup, StickerType.TAGS, true));
            tagStickers.add(new StickerItem(R.mipmap.tags_failure, StickerType.TAGS, true));
            tagStickers.add(new StickerItem(R.mipmap.tags_moving_is_best, StickerType.TAGS, true));
            tagStickers.add(new StickerItem(R.mipmap.tags_sweat, StickerType.TAGS, true));
            tagStickers.add(new StickerItem(R.mipmap.tags_stronger_better, StickerType.TAGS, true));
            tagStickers.add(new StickerItem(R.mipmap.tags_not_afraid, StickerType.TAGS, true));
            tagStickers.add(new StickerItem(R.mipmap.tags_spiritual, StickerType.TAGS, true));
            tagStickers.add(new StickerItem(R.mipmap.tags_fat, StickerType.TAGS, true));
            tagStickers.add(new StickerItem(R.mipmap.tags_cute, StickerType.TAGS, true));
            tagStickers.add(new StickerItem(R.mipmap.tags_youth, StickerType.TAGS, true));
            tagStickers.add(new StickerItem(R.mipmap.tags_interesting, StickerType.TAGS, true));
            tagStickers.add(new StickerItem(R.mipmap.tags_not_commonplace, StickerType.TAGS, true));
            tagStickers.add(new StickerItem(R.mipmap.tags_awake, StickerType.TAGS, true));
            tagStickers.add(new StickerItem(R.mipmap.tags_control_weight, StickerType.TAGS, true));
        }
    }

    /**
     * A null type throws NullPointerException at the switch, and a constant without a case yields
     * null.
     */
    public static List<StickerItem> getStickersByType(StickerType type) {

        List<StickerItem> stickers = null;
        switch (type) {
            case DEFAULT:
                stickers = defaultStickers;
                break;
            case PUNCH_INFO:
                stickers = punchInfoStickers;
                break;
            case TAGS:
                stickers = tagStickers;
                break;
        }
        return stickers;
    }

    /**
     * Out-of-range indexes return null instead of throwing. For example, index 4 with four
     * stickers gives null.
     */
    public static StickerItem getSticker(StickerType type, int index) {
        StickerItem item = null;
        List<StickerItem> stickers = null;
        switch (type) {
            case DEFAULT:
                stickers = defaultStickers;
                break;
            case PUNCH_INFO:
                stickers = punchInfoStickers;
                break;
            case TAGS:
                stickers = tagStickers;
                break;
        }
        if (stickers != null) {
            // Equivalent to index < size; an empty list fails this for every index.
            if (index >= 0 && index <= stickers.size() - 1) {
                item = stickers.get(index);
            }
        }
        return item;
    }

    /**
     * Only empties the tracking list. Nothing is called on any image view, so overlays already
     * added to a view remain there.
     */
    public static void clearHighlights() {
        highlightViews.clear();
    }

    /**
     * Returns the overlay for item, either existing or new, or null when its resource cannot be
     * decoded. The casts throw ClassCastException unless imageViewTouch is a
     * MyImageViewDrawableOverlay. stickerCallback is captured for later deletes and must be
     * non-null by then.
     */
    public static MyHighlightView addSticker(final ImageViewTouch imageViewTouch, final Context context, final StickerItem item, final StickerCallback stickerCallback) {
        MyHighlightView result = null;

        // One pass over the tracked overlays. Entries without an item are dropped. Entries of the
        // same type with another resource are removed, which keeps one sticker per type. An entry
        // with item's resource becomes the result.
        for (MyHighlightView sticker : highlightViews) {
            StickerItem stickerItem = sticker.getStickerItem();
            if (stickerItem == null) {
                ((MyImageViewDrawableOverlay) imageViewTouch).removeHightlightView(sticker);
                // Removing does not disturb this loop, which walks the snapshot taken when it
                // began.
                highlightViews.remove(sticker);
                ((MyImageViewDrawableOverlay) imageViewTouch).invalidate();
                continue;
            } else if (stickerItem.getResId() != item.getResId()) {
                // 同类型的其他贴纸会被替换
                if (stickerItem.getType().equals(item.getType())) {
                    ((MyImageViewDrawableOverlay) imageViewTouch).removeHightlightView(sticker);
                    highlightViews.remove(sticker);
                    ((MyImageViewDrawableOverlay) imageViewTouch).invalidate();
                }
                // Stickers of another type are left in place and never become the result.
                continue;
            }

            // If several tracked overlays share item's resource id, the last one in list order is
            // returned.
            result = sticker;
        }
        if (result == null) {
            // Decoding happens only when no matching overlay is tracked, so adding the same
            // sticker again returns the existing overlay instead of creating another.
            final Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), item.getResId());
            if (bmp == null)
                return null;

            final StickerDrawable drawable = new StickerDrawable(context.getResources(), bmp);
            drawable.setAntiAlias(true);
            drawable.setMinSize(80, 80);

            final MyHighlightView hv = new MyHighlightView(imageViewTouch, R.style.AppTheme, drawable, item);
            hv.setRemovable(item.isRemovable());
            hv.setPadding(10);
            // A delete removes the overlay from the view and from tracking, redraws, and then
            // reports the item through stickerCallback.
            hv.setOnDeleteClickListener(new MyHighlightView.OnDeleteClickListener() {
                @Override
                public void onDeleteClick() {
                    ((MyImageViewDrawableOverlay) imageViewTouch).removeHightlightView(hv);
                    highlightViews.remove(hv);
                    ((MyImageViewDrawableOverlay) imageViewTouch).invalidate();
                    stickerCallback.onRemove(item);
                }
            });

            // The image's display matrix. Its inverse, computed below, maps the view-space
            // rectangle back into image coordinates.
            final Matrix m = imageViewTouch.getImageViewMatrix();

            final int width = imageViewTouch.getWidth();
            final int height = imageViewTouch.getHeight();

            int cropWidth = (int) drawable.getCurrentWidth();
            int cropHeight = (int) drawable.getCurrentHeight();

            // 贴纸比视图大时按比例缩小并居中
            RectF cropRect = null;
            // Shrinks only when the sticker's longer side exceeds the view's shorter side. ratio
            // is the smaller of width/cropWidth and height/cropHeight, then halved. For example,
            // in a 1080x1920 view a 1200x600 bitmap gives min(0.9, 3.2) = 0.9, halved to 0.45, so
            // the size becomes 540x270, centred at (540, 960).
            if (Math.max(cropWidth, cropHeight) > Math.min(imageViewTouch.getWidth(), imageViewTouch.getHeight())) {
                float ratio = (float) imageViewTouch.getWidth() / cropWidth;
                ratio = (float) imageViewTouch.getHeight() / cropHeight < ratio ? (float) imageViewTouch.getHeight() / cropHeight : ratio;
                cropWidth = (int) (cropWidth * (ratio / 2.0F));
                cropHeight = (int) (cropHeight * (ratio / 2.0F));
                final int cX = imageViewTouch.getWidth();
                final int cY = imageViewTouch.getHeight();
                // Integer halving can lose a pixel for odd sizes. The inset then moves each side
                // by half the difference so the rect matches the crop size. For example, width 541
                // first gives a 540-wide rect, and an inset of -0.5 widens it to 541.
                cropRect = new RectF(cX / 2 - cropWidth / 2, cY / 2 - cropHeight / 2, cX / 2 + cropWidth / 2, cY / 2 + cropHeight / 2);
                cropRect.inset((cropRect.width() - cropWidth) / 2.0f, (cropRect.height() - cropHeight) / 2.0f);
            }

            // Without shrinking, the sticker is centred at its own size. For example, 200x100 in a
            // 1080x1920 view starts at (440, 910).
            final int cropLeft = (int) (cropRect != null ? cropRect.left : (width - cropWidth) / 2);
            final int cropTop = (int) (cropRect != null ? cropRect.top : (height - cropHeight) / 2);
            // Rebuilt from integer left and top plus the integer sizes, so both branches end with
            // whole-pixel edges.
            cropRect = new RectF(cropLeft, cropTop, cropLeft + cropWidth, cropTop + cropHeight);

            final Matrix m2 = new Matrix(m);
            // Works on a copy so m, passed to setup below, still maps image to view.
            m2.invert(m2);
            final float[] pts = new float[] { cropRect.left, cropRect.top, cropRect.right, cropRect.bottom };
            // pts holds the left-top and right-bottom corners. For example, a matrix scaling by 2
            // with a 100 offset inverts to scale 0.5 with offset -50, mapping left 440 to 170.
            MatrixUtils.mapPoints(m2, pts);

            final RectF internalRect = new RectF(pts[0], pts[1], pts[2], pts[3]);
            // The bounds rectangle spans the whole view, while internalRect is in image
            // coordinates.
            hv.setup(context, m, new Rect(0,0,width, height), internalRect, false);
            ((MyImageViewDrawableOverlay) imageViewTouch).addHighlightView(hv);
            ((MyImageViewDrawableOverlay) imageViewTouch).setSelectedHighlightView(hv);
            // Tracked only after it has been added to the view and selected, so later addSticker
            // and drawHighlights calls see it.
            highlightViews.add(hv);

            result = hv;
        }

        return result;
    }

    /**
     * Paints every tracked sticker in list order, so later-added stickers land on top. Iteration
     * runs over a snapshot, so adds or removes during drawing don't throw.
     */
    public static void drawHighlights(final Canvas canvas, final ImageViewTouch imageViewTouch) {
        for (final MyHighlightView sticker : highlightViews) {
            drawHighlight(canvas, imageViewTouch, sticker);
        }
    }

    private static void drawHighlight(final Canvas canvas, final ImageViewTouch imageViewTouch, final MyHighlightView sticker) {
        // Skips null entries and overlays whose content is not a StickerDrawable.
        if (sticker != null && sticker.getContent() instanceof StickerDrawable) {
            final StickerDrawable stickerDrawable = (StickerDrawable) sticker.getContent();
            final RectF cropRectF = sticker.getCropRectF();
            // The float crop rectangle is truncated toward zero into whole-pixel bounds.
            final Rect drawRect = new Rect((int)cropRectF.left, (int)cropRectF.top, (int)cropRectF.right, (int)cropRectF.bottom);
            final Matrix pMatrix = sticker.getMatrix();

            // The save and restoreToCount pair keeps each sticker's transform on that sticker
            // alone, so transforms don't pile up on the caller's canvas.
            final int sc = canvas.save(Canvas.MATRIX_SAVE_FLAG);
            canvas.concat(pMatrix);
            // The drop shadow is switched off for this render and is not switched back on here, so
            // it stays off afterwards.
            stickerDrawable.setDropShadow(false);
            sticker.getContent().setBounds(drawRect);
            sticker.getContent().draw(canvas);
            canvas.restoreToCount(sc);
        }
    }

    /**
     * Implemented by callers of addSticker. onRemove receives the item passed to addSticker when
     * that sticker's delete listener fires.
     */
    public interface StickerCallback {
        void onRemove(StickerItem item);
    }
}
