/*
 * Volley DiskBasedCache that keeps its entries under the given directory, using the superclass's
 * default size limit.
 */
package unnamed;

import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

public class ExpiringDiskCache extends DiskBasedCache {
	private static long WEEK_MILLIS = 1000l * 60l * 60l * 24 * 7;
	private static long HOUR_MILLIS = 1000l * 60l * 60l;

	public ExpiringDiskCache( File cacheFile ) {
		super( cacheFile );
	}
}
