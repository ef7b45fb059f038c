package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.VolleyError;

public class RoundedImageLoader extends zf {
	private int radius;
	private int margin;

	public RoundedImageLoader(yt queue, zf.b imageCache, int radius, int margin) {
		super(queue, imageCache);
		this.radius = radius;
		this.margin = margin;
	}

	@Override
	protected ys<Bitmap> a(String requestUrl, int maxWidth, int maxHeight, ImageView.ScaleType scaleType, final String cacheKey) {
		return new RoundedImageRequest(requestUrl, new yu.b<Bitmap>() {
			@Override
			public void a(Bitmap response) {
				RoundedImageLoader.this.a(cacheKey, response);
			}
		}, maxWidth, maxHeight,
				scaleType, Bitmap.Config.ARGB_8888, new yu.a() {
			@Override
			public void a(VolleyError error) {
				RoundedImageLoader.this.a(cacheKey, error);
			}
		}, radius, margin);
	}

	@Override
	protected String a(String key, int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
		// The prefix keeps rounded bitmaps from sharing cache keys with unrounded ones loaded from
		// the same URL.
		return "round" + super.a(key, maxWidth, maxHeight, scaleType);
	}
}
