/*
 * Caches decoded bitmaps in memory, keyed by resource id or by the MD5 of a file path, in an
 * LruCache bounded by total kilobytes. A miss decodes through BitmapDecoder and stores the result.
 * When an entry is evicted, removed or replaced, its bitmap is recycled, so a bitmap handed out
 * earlier can become unusable.
 */
package app.ui.adapter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BitmapCache {
    private static BitmapCache instance = null;
    private LruCache<String, Bitmap> memoryCache;
    private BitmapDecoder loader;

    private BitmapCache() {
        loader = new BitmapDecoder();
        // maxMemory is in bytes, and dividing by 1024 gives kilobytes: a 256 MB heap yields
        // 262144, which gives a cache of 32768 KB.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;
        Log.d("", "----------cacheSize:" + cacheSize + " maxmemory:" + maxMemory);
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return sizeOfBitmap(key, bitmap);
            }

            protected int sizeOfBitmap(String key, Bitmap bitmap) {
                // The size is in kilobytes to match the cache limit and is rounded down: 4000 row
                // bytes times 1000 rows gives 3906.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                recycleEntry(evicted, key, oldValue, newValue);
            };

            protected void recycleEntry(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                // Recycling frees the pixel memory, so nobody still holding this bitmap may draw
                // it afterwards.
                if(oldValue != null) {
                    Log.d("ImageCacher", "-------recycle key:" + key);
                    oldValue.recycle();
                }
            }
        };
    }

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    private Bitmap getFromMemory(String key) {
        return memoryCache.get(key);
    }

    private void putToMemory(String key, Bitmap value) {
        // An existing entry is kept rather than replaced, so the replacement path never recycles a
        // bitmap already handed out.
        if (getFromMemory(key) == null) {
            memoryCache.put(key, value);
        }
    }

    private String md5Key(String key) {
        String result = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(key.getBytes());
            result = bytesToHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    private String bytesToHex(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int offset = 0; offset < bytes.length; ++offset) {
            // Masking with 0xFF turns a negative byte into 0 to 255, and single digits get a
            // leading 0. For example, -1 becomes ff and 10 becomes 0a, so a 16-byte digest gives
            // 32 characters.
            String hexValue = Integer.toHexString(bytes[offset] & 0xFF);
            if (hexValue.length() == 1) {
                stringBuilder.append('0');
            }
            stringBuilder.append(hexValue);
        }
        return stringBuilder.toString();
    }

    /**
     * Bitmap使用资源文件引用作为Key
     *
     * @param resId
     * @return key
     */
    public String bitmapKey(int resId) {
        // Hex keys use only 0-9 and a-f, so they never collide with this prefix.
        return "bitmap_" + resId;
    }

    /**
     * 从资源文件中读取bitmap, 带内存缓存
     *
     * @param res
     * @param resId
     * @param reqWidth
     * @param reqHeight
     * @return bitmap
     */
    public Bitmap loadResourceBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
        String key = bitmapKey(resId);
        Bitmap bitmap = getFromMemory(key);
        // The key holds only the resource id, so once a bitmap is cached, later calls get the
        // first decoded size whatever reqWidth and reqHeight they pass. The same holds for file
        // paths.
        if (bitmap == null) {
            bitmap = loader.decodeResource(res, resId, reqWidth, reqHeight);
            putToMemory(key, bitmap);
        }
        return bitmap;
    }

    /**
     * 从文件系统读取bitmap, 带内存缓存
     *
     * @param path
     * @param reqWidth
     * @param reqHeight
     * @return bitmap
     */
    public Bitmap loadFileBitmap(String path, int reqWidth, int reqHeight) {
        String key = md5Key(path);
        Bitmap bitmap = getFromMemory(key);
        if (bitmap == null) {
            bitmap = loader.decodeFile(path, reqWidth, reqHeight);
            // A failed decode is not cached, so the next call tries again.
            if (bitmap == null) {
                return null;
            }
            putToMemory(key, bitmap);
        }
        return bitmap;
    }

}
