/*
 * Glide module that keeps the disk image cache in an "ImageCache" folder under the app cache
 * directory, capped at 50,000,000 bytes, and limits the bitmap pool to 500,000 bytes. The
 * directory comes from App.getAppContext() rather than from the context argument.
 */
package es.lorroto.swissicehockey.presentation.infrastructure.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;

import es.lorroto.swissicehockey.App;

public class GlideConfig implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
	// custom caching directory + size
	builder.setDiskCache(new DiskLruCacheFactory(App.getAppContext().getCacheDir().getAbsolutePath(), "ImageCache",
		50_000_000));
	// custom LRU bitmap pool size
	builder.setBitmapPool(new LruBitmapPool(500_000));
    }

    /**
     * No loaders are added here, so Glide keeps its default components.
     */
    @Override
    public void registerComponents(Context context, Glide glide) {
	/* nothing to register */
    }
}
