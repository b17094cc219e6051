/*
 * Makes Glide keep its disk cache in the app's internal cache directory.
 */
package com.obmevia.virgo.common;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;

public class VirgoGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context));
    }

    /**
     * No components are registered, so Glide's default ones stay in use.
     */
    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
