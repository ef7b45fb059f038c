/*
 * Downloads and decodes an image like ImageRequest, then replaces the bitmap with a circular crop
 * outlined by a border ring. parseNetworkResponse lets the parent decode the bytes within maxWidth
 * and maxHeight, then passes the bitmap to makeCircle. makeCircle draws into a new square bitmap
 * whose side is the shorter side of the input.
 */
package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

public class CircularBitmapRequest extends ImageRequest {

    private Bitmap.Config config;
    private int borderWidth;
    private int borderColor;

    public CircularBitmapRequest(String url, Response.Listener<Bitmap> successListener,
                                 int maxWidth, int maxHeight, ImageView.ScaleType scaleType,
                                 Bitmap.Config decodeConfig, Response.ErrorListener errorListener,
                                 int borderWidth, int borderColor) {
        super(url, successListener, maxWidth, maxHeight, scaleType, decodeConfig, errorListener);

        config = decodeConfig;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        Response result = super.parseNetworkResponse(response);
        // A failed decode is returned untouched. The original cache entry is kept, so a cached
        // response comes back through this method and is cropped again.
        if (result.isSuccess()) {
            Bitmap output = makeCircle((Bitmap) result.result);
            if (output != null) {
                result = Response.success(output, result.cacheEntry);
            }
        }

        return result;
    }
    
    private Bitmap makeCircle(Bitmap input) {
        if (input == null) {
            return null;
        }

        // The shader draws the input from its top-left corner, so a 200x100 input gives size 100
        // and shows only its left 100x100 square.
        int size = Math.min(input.getWidth(), input.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, config);
        // Pixels outside the circle stay transparent.
        output.eraseColor(Color.TRANSPARENT);

        Canvas cv = new Canvas(output);

        Paint strokePaint = new Paint();
        strokePaint.setColor(borderColor);
        strokePaint.setStrokeWidth(borderWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);

        BitmapShader shader = new BitmapShader(input, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setShader(shader);
        cv.drawCircle(size / 2, size / 2, size / 2, p);
        // A stroke is centred on its path, so shrinking the radius by half the border keeps the
        // ring inside the bitmap: size 100 and border 10 give radius 45, covering 40 to 50.
        cv.drawCircle(size / 2, size / 2, (size - borderWidth) / 2, strokePaint);

        return output;
    }
}
