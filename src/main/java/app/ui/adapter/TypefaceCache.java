/*
 * Process-wide cache that loads a typeface from assets/fonts once per file name and reuses it
 * afterwards.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.util.SimpleArrayMap;

/**
 * 矢量字体缓存
 *
 */
public class TypefaceCache {
    private static final SimpleArrayMap<String, Typeface> cache = new SimpleArrayMap<String, Typeface>();

    /**
     * 获取字体
     *
     * @param context  应用上下文
     * @param fileName 字体文件名称
     * @return {@link android.graphics.Typeface}
     */
    public static Typeface getTypeface(Context context, String fileName) {
        // Locking on the map makes the check, load and put one step, so concurrent callers load
        // each font only once.
        synchronized (cache) {
            if (!cache.containsKey(fileName)) {
                Typeface t = null;
                try {
                    t = Typeface.createFromAsset(context.getAssets(),
                            String.format("fonts/%s", fileName));
                    cache.put(fileName, t);
                } catch (final RuntimeException e) {
                    // A failed load returns null and caches nothing, so the next call tries again.
                    return null;
                }
            }
            return cache.get(fileName);
        }
    }

}
