/*
 * Glide module that tunes Glide's builder with 16-bit RGB_565 decoding, a disk cache under
 * PathConfig.GLIDE_DIR, and memory caches far smaller than Glide's own estimate.
 */
package com.bratetix.commonbase.config;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;

/**
 * Implementation of {@link GlideModule} for
 * glide dynamic configurator.
 */
public class GlideConfiguration implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // An RGB_565 bitmap takes 2 bytes per pixel, half of ARGB_8888, at the cost of colour
        // depth.
        builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
        // 262144000 bytes is 250 MiB, or 250 × 1024 × 1024.
        builder.setDiskCache(new DiskLruCacheFactory(
                PathConfig.GLIDE_DIR,
                262144000     // max cache capacity.
        ));
        final MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        final int memCacheSize = calculator.getMemoryCacheSize();
        final int bmpPoolSize = calculator.getBitmapPoolSize();
        // Each cache gets a fiftieth of Glide's calculated size, by integer division; a calculated
        // 40,000,000 bytes gives 800,000.
        builder.setMemoryCache(new LruResourceCache(memCacheSize / 50));
        builder.setBitmapPool(new LruBitmapPool(bmpPoolSize / 50));

    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
