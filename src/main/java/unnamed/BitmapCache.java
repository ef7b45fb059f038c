/*
 * Caches bitmaps by URL for Volley's ImageLoader in an LruCache. Both the capacity and each
 * entry's size are counted in kilobytes, and the least recently used bitmaps are evicted once the
 * limit is passed.
 */
package unnamed;

import com.android.volley.toolbox.ImageLoader;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class BitmapCache extends LruCache implements ImageLoader.ImageCache {

    public BitmapCache() {
        this(defaultCacheSize());
    }

    public BitmapCache(int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }

    @Override
    protected int sizeOf(Object key, Object value) {
        return bitmapSizeKb((String) key, (Bitmap) value);
    }

    protected int bitmapSizeKb(String key, Bitmap value) {
        // Integer division rounds down, so a bitmap under 1024 bytes weighs 0 KB.
        return (value.getRowBytes() * value.getHeight()) / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return (Bitmap)get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }

    public static int defaultCacheSize() {
        return 2 * 1024 - 128;
    }
}
