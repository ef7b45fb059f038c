package unnamed;

import android.graphics.Bitmap;

public class MemoryImageCache extends fn<String, Bitmap> implements zf.b {

	/**
	 * Entries are sized in KB, so the limit is one eighth of max heap; a 64 MB heap gives 8192 KB.
	 */
	private static final int maxMemoryKb = (int)(Runtime.getRuntime().maxMemory() / 1024);
	private static final int cacheSize = maxMemoryKb / 8;

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return sizeOfBitmap(key, value);
	}

	private final String logTag = "FPImageCache";

	public MemoryImageCache() {
		super(cacheSize);
	}

	protected int sizeOfBitmap(String key, Bitmap bitmap) {
		// The cache size will be measured in kilobytes rather than number of items.
		return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
	}

	@Override
	public Bitmap a(String url) {
		Logger.logDebug(logTag, "Retrieved item from Mem Cache " + url);
		return get(url);
	}

	@Override
	public void a(String url, Bitmap bitmap) {
		Logger.logDebug(logTag, "Added item to Mem Cache " + url);
		put(url, bitmap);
	}
}
