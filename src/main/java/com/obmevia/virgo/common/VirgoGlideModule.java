package com.obmevia.virgo.common;

import android.content.Context;

import app.ui.adapter.ImageLoader2;
import app.ui.adapter.ImageLoaderBuilder;
import app.ui.adapter.DiskCacheFactory;
import app.ui.adapter.ImageModule;

/**
 * Only swaps in a custom disk cache factory. It registers no extra components.
 */
public class VirgoGlideModule implements ImageModule {
    @Override
    public void applyOptions(Context context, ImageLoaderBuilder builder) {
        DiskCacheFactory factory=new DiskCacheFactory(context);
        builder.setDiskCacheFactory(factory);
    }

    @Override
    public void registerComponents(Context context, ImageLoader2 imageLoader2) {

    }
}
