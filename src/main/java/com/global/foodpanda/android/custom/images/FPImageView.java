/*
 * Network image view whose instances all share one Volley request queue, image loader, in-memory
 * cache and expiring disk cache, held in static fields that initCache creates lazily. For lazy
 * loads the URL is sized to the view. loadImage asks resolveUrl for a size-specific URL, and while
 * the view has no measured size it stores the raw URL in pendingUrl so that onLayout can retry.
 * When the drawable changes or the frame is set, a MATRIX scale type is rescaled so the image
 * fills the view width. Images are downloaded only when CustomerSession allows it; otherwise the
 * placeholder resource is shown.
 */
package com.global.foodpanda.android.custom.images;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.global.foodpanda.android.FoodpandaApplication;

import java.io.File;

import unnamed.AcceptAllFilter;
import unnamed.CustomerSession;
import unnamed.ExpiringDiskCache;
import unnamed.ImageUrlBuilder;
import unnamed.MemoryImageCache;
import unnamed.RoundedImageLoader;

public class FPImageView extends NetworkImageView
{
	/**
	 * The four shared fields stay null until initCache runs and are cleared again by releaseCache.
	 */
	private static RequestQueue requestQueue;
	private static ImageLoader imageLoader;
	private static ImageLoader.ImageCache memoryCache;
	private static ExpiringDiskCache diskCache;
	/**
	 * Names a subfolder of the app cache directory after FoodpandaApplication.getBrand(), read
	 * once when the class loads.
	 */
	private static final String cacheDirName = FoodpandaApplication.getBrand();

	private ImageUrlBuilder urlBuilder = new ImageUrlBuilder();
	/**
	 * Raw URL waiting for a measured size. It is non-null only between a deferred loadImage and
	 * the onLayout call that retries it.
	 */
	private String pendingUrl;
	private ImageLoader pendingLoader;

	public FPImageView(Context context)
	{
		this(context, null);
	}

	public FPImageView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public FPImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		// Layout-editor previews skip cache setup, so no disk folder or network queue is created
		// there.
		if (!isInEditMode())
		{
			initCache(context);
		}

		setDefaultImageResId(android.R.color.transparent);
	}

	/**
	 * Each shared object is checked on its own, so repeated calls only fill in what is missing.
	 * The order matters because the queue needs the disk cache and the loader needs both the queue
	 * and the memory cache.
	 */
	public static void initCache(Context context)
	{
		if (diskCache == null)
		{
			File dir = new File(context.getCacheDir(), cacheDirName);

			if (!dir.exists())
			{
				dir.mkdir();
			}

			diskCache = new ExpiringDiskCache(dir);
		}
		if (requestQueue == null)
		{
			requestQueue = createRequestQueue(diskCache);
		}
		if (memoryCache == null)
		{
			memoryCache = new MemoryImageCache();
		}
		if (imageLoader == null)
		{
			imageLoader = new ImageLoader(requestQueue, memoryCache);
		}
	}

	private static RequestQueue createRequestQueue(ExpiringDiskCache diskCache)
	{
		// The queue is started here, so its dispatch threads run from creation until releaseCache
		// stops it.
		HurlStack stack = new HurlStack();
		BasicNetwork network = new BasicNetwork(stack);
		RequestQueue queue = new RequestQueue(diskCache, network);
		queue.start();
		return queue;
	}

	/**
	 * Call this method to cancel all requests and release resources
	 */
	public static void releaseCache()
	{
		if (requestQueue != null)
		{
			// Cancels every queued request before stopping the queue; the references are then
			// dropped so the next initCache call builds new objects.
			requestQueue.cancelAll(new AcceptAllFilter());
			requestQueue.stop();
			memoryCache = null;
		}
		diskCache = null;
		imageLoader = null;
		requestQueue = null;
	}

	public static ImageLoader getDefaultImageLoader()
	{
		if (imageLoader == null)
		{
			initCache(FoodpandaApplication.getAppContext());
		}

		return imageLoader;
	}

	/**
	 * Takes the shared queue and memory cache as they currently are; unlike the other accessors it
	 * does not call initCache itself.
	 */
	public static RoundedImageLoader createImageContainer(int cornerRadius, int strokeWidth)
	{
		return new RoundedImageLoader(requestQueue, memoryCache, cornerRadius, strokeWidth);
	}

	@Override
	public void setImageDrawable(Drawable drawable)
	{
		super.setImageDrawable(drawable);
		scaleMatrixToWidth(getWidth());
	}

	@Override
	protected boolean setFrame(int left, int top, int right, int bottom)
	{
		// Scales with the incoming width before super.setFrame, because getWidth() still reports
		// the old size at this point.
		scaleMatrixToWidth(right - left);
		return super.setFrame(left, top, right, bottom);
	}

	protected void scaleMatrixToWidth(int width)
	{
		// Acts only for the MATRIX scale type with a known width and a drawable that reports a
		// positive intrinsic width, which also keeps the division away from zero. Example: a
		// 1080-pixel-wide view and a 540-pixel drawable give a factor of 2.0, applied to both axes
		// from the top-left corner, so the aspect ratio is kept and the height may overflow or
		// fall short.
		if (width > 0 && getDrawable() != null && getDrawable().getIntrinsicWidth() > 0 && getScaleType() == ImageView.ScaleType.MATRIX)
		{
			Matrix matrix = new Matrix();
			matrix.set(getImageMatrix());
			float factor = (float) width / getDrawable().getIntrinsicWidth();
			matrix.setScale(factor, factor, 0, 0);
			setImageMatrix(matrix);
		}
	}

	public void setLazyImageUrl(String url, ImageLoader imageLoader)
	{
		setLazyImageUrl(url, android.R.color.transparent, imageLoader);
	}

	/**
	 * Passes the URL to NetworkImageView unchanged, without the size-based rewriting that the lazy
	 * variants do.
	 */
	public void setImageUrlWithPlaceholder(String url, int resId, ImageLoader imageLoader)
	{
		pendingLoader = imageLoader;

		if (CustomerSession.shouldDownloadImages())
		{
			setDefaultImageResId(resId);
			setImageUrl(url, pendingLoader);
		}
		else
		{
			setDefaultImageResId(resId);
			setImageResource(resId);
		}
	}

	public void setLazyImageUrl(String url, int resId, ImageLoader imageLoader)
	{
		pendingLoader = imageLoader;

		if (CustomerSession.shouldDownloadImages())
		{
			setDefaultImageResId(resId);
			loadImage(url);
		}
		else
		{
			setDefaultImageResId(resId);
			setImageResource(resId);
		}
	}

	private void loadImage(String imageUrl)
	{
		// Cleared first so that a direct or null load replaces any earlier deferred URL.
		pendingUrl = null;

		if (imageUrl != null)
		{
			String resolvedUrl = resolveUrl(imageUrl);

			if (resolvedUrl == null)
			{
				pendingUrl = imageUrl;
			}
			else
			{
				setImageUrl(resolvedUrl, pendingLoader);
			}
		}
		else
		{
			// A null URL is still handed on, so NetworkImageView drops the earlier image and falls
			// back to the default one.
			setImageUrl(null, pendingLoader);
		}
	}

	private String resolveUrl(String imageUrl)
	{
		String url = null;
		if (imageUrl != null)
		{
			final int width = getWidth();
			final int height = getHeight();

			boolean wrapWidth = false;
			boolean wrapHeight = false;
			ViewGroup.LayoutParams params = getLayoutParams();

			if (params != null)
			{
				wrapWidth = getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;
				wrapHeight = getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT;
			}

			// Sides set to WRAP_CONTENT use the full screen dimension instead of the current view
			// size, which may be zero. Example: a wrap-width view that is 200 pixels high, on a
			// 1080x1920 screen, asks for 1080x200.
			int usedWidth = width;
			int usedHeight = height;
			if (wrapWidth)
			{
				usedWidth = getResources().getDisplayMetrics().widthPixels;
			}
			if (wrapHeight)
			{
				usedHeight = getResources().getDisplayMetrics().heightPixels;
			}

			// If either side is still 0, no URL is built, so the load waits for layout.
			if (usedWidth == 0 || usedHeight == 0)
			{
				url = null;
			}
			else
			{
				url = urlBuilder.buildUrl(imageUrl, usedWidth, usedHeight);
			}
		}
		return url;
	}

	public void setImageUrlWithTransparentPlaceholder(String url, ImageLoader imageLoader)
	{
		pendingLoader = imageLoader;
		setDefaultImageResId(android.R.color.transparent);
		loadImage(url);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		// Retries a deferred load now that layout has run; if a side is still zero, loadImage
		// defers it again.
		if (pendingUrl != null)
		{
			loadImage(pendingUrl);
		}
	}

	/**
	 * Lazily creates the shared caches from this view's context if they are missing.
	 */
	protected ImageLoader.ImageCache getImageCache()
	{
		if (memoryCache == null)
		{
			initCache(getContext());
		}

		return memoryCache;
	}

	protected ExpiringDiskCache getDiskCache()
	{
		if (diskCache == null)
		{
			initCache(getContext());
		}

		return diskCache;
	}
}
