/*
 * In-memory LRU bitmap cache used by Volley's image loader, sized to an eighth of the maximum
 * heap.
 */
package unnamed;

import com.android.volley.toolbox.ImageLoader;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class MemoryImageCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

	private static final int maxMemoryKb = (int)(Runtime.getRuntime().maxMemory() / 1024);
	/**
	 * Example: a 256 MB heap is 262144 KB, which gives 32768 KB.
	 */
	private static final int cacheSize = maxMemoryKb / 8;

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return sizeOfBitmap(key, value);
	}

	private final String logTag = "FPImageCache";

	public MemoryImageCache() {
		super(cacheSize);
	}

	/**
	 * A 100 x 100 ARGB_8888 bitmap has 400 row bytes, so 40000 / 1024 = 39 KB; a bitmap under 1 KB
	 * counts as 0.
	 */
	protected int sizeOfBitmap(String key, Bitmap bitmap) {
		// The cache size will be measured in kilobytes rather than number of items.
		return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
	}

	@Override
	public Bitmap getBitmap(String url) {
		Logger.logDebug(logTag, "Retrieved item from Mem Cache " + url);
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		Logger.logDebug(logTag, "Added item to Mem Cache " + url);
		put(url, bitmap);
	}
}
