/*
 * Configures Glide globally to decode images as RGB_565 and to use a bitmap pool larger than the
 * calculated default. It registers no extra components.
 */
package com.oblenix.app.util.revise;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;

public class AnkeGlideModule implements GlideModule {
  @Override public void applyOptions(Context context, GlideBuilder builder) {
    // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha, roughly halving bitmap
    // memory.
    builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);

    MemorySizeCalculator calculator = new MemorySizeCalculator(context);
    // Example: a calculated pool of 8,000,000 bytes becomes 12,000,000. The int cast drops any
    // fraction.
    int customBitmapPoolSize = (int) (1.5 * calculator.getBitmapPoolSize());

    builder.setBitmapPool(new LruBitmapPool(customBitmapPoolSize));
  }

  @Override public void registerComponents(Context context, Glide glide) {
  }
}
