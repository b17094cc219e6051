/*
 * A static factory plus a small helper. createFilter returns a pass-through GPUImageFilter for
 * NORMAL or null, and otherwise a tone-curve filter whose asset path is derived from the enum
 * constant's name. FilterAdjuster wraps one filter and only inspects its type.
 */
package com.obmevia.virgo.ui.widget.sticker;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

/**
 * Builds the GPUImage filter for each photo filter of the post editor. NORMAL is the plain
 * pass-through filter; each ACV_ type is a tone-curve filter read from the Photoshop curve file
 * assets/filter/&lt;name&gt;.acv (e.g. ACV_AIMEI reads filter/aimei.acv).
 */
public class GPUImageFilterTools {

    private static final String TAG = "GPUImageFilterTools";

    /**
     * The asset name comes from each constant's name, so renaming a constant changes the file it
     * loads, and every constant other than NORMAL must start with ACV_.
     */
    public enum FilterType {
        NORMAL, ACV_AIMEI, ACV_DANLAN, ACV_DANHUANG, ACV_FUGU, ACV_GAOLENG, ACV_HUAIJIU, ACV_JIAOPIAN,
        ACV_KEAI, ACV_LOMO, ACV_MORENJIAQIANG, ACV_NUANXIN, ACV_QINGXIN, ACV_RIXI, ACV_WENNUAN
    }

    public static GPUImageFilter createFilter(Context context, FilterType type) {
        if (type == null || type == FilterType.NORMAL) {
            return new GPUImageFilter();
        }
        GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
        // Strips the ACV_ prefix and lower-cases with Locale.US so the name is the same on any
        // device locale; ACV_LOMO becomes filter/lomo.acv.
        String asset = "filter/" + type.name().substring("ACV_".length()).toLowerCase(Locale.US) + ".acv";
        InputStream in = null;
        try {
            in = context.getAssets().open(asset);
            filter.setFromCurveFileInputStream(in);
        } catch (IOException e) {
            // Without its curve file the filter keeps the identity curve and shows the photo as is.
            Log.e(TAG, "cannot read " + asset, e);
        } finally {
            // The stream is closed in finally whether or not the curve was read; a failing close
            // is ignored because the filter is already built.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return filter;
    }

    /** Tells whether a filter has a strength that a slider could change. */
    public static class FilterAdjuster {
        private final GPUImageFilter mFilter;

        public FilterAdjuster(GPUImageFilter filter) {
            mFilter = filter;
        }

        /** Tone curves and the plain filter have no strength; brightness, contrast, saturation do. */
        public boolean canAdjust() {
            // Only these three types count as adjustable, so the tone-curve and plain filters from
            // createFilter give false.
            return mFilter instanceof GPUImageBrightnessFilter
                    || mFilter instanceof GPUImageContrastFilter
                    || mFilter instanceof GPUImageSaturationFilter;
        }
    }
}
