package unnamed;

import android.graphics.Bitmap;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.BitmapDescriptor;

/**
 * Makes marker icons from a drawable resource or a bitmap.
 */
public class MarkerIconFactory {

    /**
     * Expects a drawable resource id, which is wrapped as given without any check.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(ObjectWrapper.wrap(resourceId));
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(ObjectWrapper.wrap(bitmap));
    }
}
