/*
 * Volley image loader whose requests produce bitmaps rounded with the given radius and margin,
 * stored in the supplied cache under keys prefixed with "round".
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class RoundedImageLoader extends ImageLoader {
	private int radius;
	private int margin;

	public RoundedImageLoader(RequestQueue queue, final ImageLoader.ImageCache imageCache, int radius, int margin) {
		super(queue, new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String key) {
				// The prefix keeps rounded bitmaps apart from plain ones stored under the same key
				// when the cache is shared.
				return imageCache.getBitmap("round" + key);
			}

			@Override
			public void putBitmap(String key, Bitmap bitmap) {
				imageCache.putBitmap("round" + key, bitmap);
			}
		});
		this.radius = radius;
		this.margin = margin;
	}

	@Override
	protected Request<Bitmap> makeImageRequest(String requestUrl, int maxWidth, int maxHeight, ImageView.ScaleType scaleType, final String cacheKey) {
		// Results go back to ImageLoader through onGetImageSuccess and onGetImageError with the
		// cache key, and the bitmap is decoded as ARGB_8888.
		return new CircularBitmapRequest(requestUrl, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap response) {
				onGetImageSuccess(cacheKey, response);
			}
		}, maxWidth, maxHeight,
				scaleType, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onGetImageError(cacheKey, error);
			}
		}, radius, margin);
	}
}
