/*
 * Stand-in for the Google Maps renderer (the map view and map object of play-services-maps, whose
 * renderer needs Google Play services, which no machine here has). A plain view that keeps the
 * markers, polygons and camera it is given, projects between coordinates and screen points in Web
 * Mercator, draws polygons and marker icons onto its canvas, moves its camera (at once or at the end
 * of an animation) and reports taps as map clicks. The app's own map wrappers (unnamed.GoogleMapWrapper
 * and the classes beside it) drive it.
 */
package stubs.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A plain View that keeps markers and polygons, projects with flat Web Mercator and reports taps
 * as map clicks. Unlike a Google Maps map, it draws no tiles, only a flat background colour.
 */
public class MapRendererView extends View {

    /** Side of the world map at zoom 0, in pixels. */
    private static final double TILE_SIZE = 256;
    private static final float MAX_ZOOM = 21f;
    /** Size used for fitting bounds while the view has not been laid out yet. */
    private static final int DEFAULT_SIZE = 256;

    public interface ClickListener {
        void onMapClick(LatLng point);
    }

    public interface CameraCallback {
        void onFinish();

        void onCancel();
    }

    public final class Marker {
        private LatLng position;
        /** The icon, decoded once; null for the default pin. */
        private final Bitmap bitmap;
        private float zIndex;
        private boolean visible;

        Marker(MarkerOptions options) {
            position = options.getPosition();
            // Only the position, icon, z-index and visibility are read. The anchor, alpha,
            // rotation and title are dropped, so there is no info window. Google Maps honours all
            // of these.
            bitmap = iconBitmap(options.getIcon() == null ? null : ObjectWrapper.unwrap(options.getIcon().zzb()));
            zIndex = options.getZIndex();
            visible = options.isVisible();
        }

        public LatLng getPosition() {
            return position;
        }

        public void setPosition(LatLng position) {
            this.position = position;
            invalidate();
        }

        public boolean isVisible() {
            return visible;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
            invalidate();
        }

        public void setZIndex(float zIndex) {
            this.zIndex = zIndex;
            invalidate();
        }

        public void remove() {
            markers.remove(this);
            invalidate();
        }
    }

    public final class Polygon {
        private final List<LatLng> points;
        private final int strokeColor;
        private final int fillColor;
        private final float strokeWidth;

        Polygon(PolygonOptions options) {
            // Only the outline and colours are kept. Holes, geodesic, visibility and z-index are
            // dropped, and there is no remove. Google Maps draws holes and offers remove.
            points = new ArrayList<>(options.getPoints());
            strokeColor = options.getStrokeColor();
            fillColor = options.getFillColor();
            strokeWidth = options.getStrokeWidth();
        }

    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
    private LatLngBounds targetBounds;
    private float minZoom = 2f;
    private ClickListener clickListener;
    private Runnable pendingAnimation;
    private CameraCallback pendingCallback;
    private boolean scrollGesturesEnabled = true;
    private float downX;
    private float downY;
    private boolean dragging;

    public MapRendererView(Context context) {
        super(context);
    }

    // ---- content ----

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        invalidate();
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options);
        polygons.add(polygon);
        invalidate();
        return polygon;
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** Removes every marker and polygon; the camera stays. */
    public void clear() {
        markers.clear();
        polygons.clear();
        invalidate();
    }

    /** Ends the map's life: pending animations are dropped and taps are no longer reported. */
    public void release() {
        cancelAnimation();
        clickListener = null;
    }

    // ---- camera ----

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraPosition position) {
        cancelAnimation();
        applyCamera(position);
    }

    /** Moves the camera to the position when the duration has passed; a later camera move cancels it. */
    public void animateCamera(final CameraPosition position, int durationMs, CameraCallback callback) {
        cancelAnimation();
        pendingCallback = callback;
        pendingAnimation = new Runnable() {
            @Override
            public void run() {
                CameraCallback done = pendingCallback;
                pendingAnimation = null;
                pendingCallback = null;
                applyCamera(position);
                if (done != null) {
                    done.onFinish();
                }
            }
        };
        // The camera jumps to the position when the delay ends rather than moving gradually as in
        // Google Maps. A duration of zero or less becomes 0 here, whereas Google Maps throws
        // IllegalArgumentException for it.
        handler.postDelayed(pendingAnimation, Math.max(0, durationMs));
    }

    public boolean isAnimating() {
        return pendingAnimation != null;
    }

    /** The camera that shows the whole of the bounds inside the view less the padding on every side. */
    public CameraPosition cameraForBounds(LatLngBounds bounds, int padding) {
        // A view that has not been laid out counts as 256 pixels square. Google Maps' padding-only
        // bounds update throws instead when the map has no size yet.
        int width = (getWidth() > 0 ? getWidth() : DEFAULT_SIZE) - 2 * padding;
        int height = (getHeight() > 0 ? getHeight() : DEFAULT_SIZE) - 2 * padding;
        double dx = Math.abs(worldX(bounds.northeast.longitude, 0) - worldX(bounds.southwest.longitude, 0));
        double dy = Math.abs(worldY(bounds.southwest.latitude, 0) - worldY(bounds.northeast.latitude, 0));
        float zoom = MAX_ZOOM;
        if (dx > 0 || dy > 0) {
            double scale = Math.min(width > 0 ? width / dx : Double.MAX_VALUE, height > 0 ? height / dy : Double.MAX_VALUE);
            zoom = (float) Math.min(MAX_ZOOM, Math.max(0, Math.log(Math.max(scale, 1e-9)) / Math.log(2)));
        }
        return new CameraPosition(bounds.getCenter(), zoom, camera.tilt, camera.bearing);
    }

    public void setLatLngBoundsForCameraTarget(LatLngBounds bounds) {
        targetBounds = bounds;
        applyCamera(camera);
    }

    public void setMinZoomPreference(float zoom) {
        minZoom = zoom;
        applyCamera(camera);
    }

    private void applyCamera(CameraPosition position) {
        LatLng target = position.target;
        if (targetBounds != null && !targetBounds.contains(target)) {
            target = new LatLng(clamp(target.latitude, targetBounds.southwest.latitude, targetBounds.northeast.latitude),
                    clamp(target.longitude, targetBounds.southwest.longitude, targetBounds.northeast.longitude));
        }
        float zoom = Math.max(minZoom, Math.min(MAX_ZOOM, position.zoom));
        camera = new CameraPosition(target, zoom, position.tilt, position.bearing);
        invalidate();
    }

    private void cancelAnimation() {
        if (pendingAnimation != null) {
            handler.removeCallbacks(pendingAnimation);
            CameraCallback cancelled = pendingCallback;
            pendingAnimation = null;
            pendingCallback = null;
            if (cancelled != null) {
                cancelled.onCancel();
            }
        }
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    // ---- projection (Web Mercator) ----

    private static double worldX(double longitude, double zoom) {
        return (longitude + 180) / 360 * TILE_SIZE * Math.pow(2, zoom);
    }

    private static double worldY(double latitude, double zoom) {
        double sin = Math.sin(Math.toRadians(clamp(latitude, -85.05112878, 85.05112878)));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * TILE_SIZE * Math.pow(2, zoom);
    }

    private PointF toScreen(LatLng point) {
        double zoom = camera.zoom;
        // Tilt and bearing are ignored here, unlike the Google Maps projection.
        float x = (float) (worldX(point.longitude, zoom) - worldX(camera.target.longitude, zoom) + getWidth() / 2.0);
        float y = (float) (worldY(point.latitude, zoom) - worldY(camera.target.latitude, zoom) + getHeight() / 2.0);
        return new PointF(x, y);
    }

    private LatLng fromScreen(float x, float y) {
        double scale = TILE_SIZE * Math.pow(2, camera.zoom);
        double wx = worldX(camera.target.longitude, camera.zoom) + x - getWidth() / 2.0;
        double wy = worldY(camera.target.latitude, camera.zoom) + y - getHeight() / 2.0;
        double longitude = wx / scale * 360 - 180;
        double n = Math.PI - 2 * Math.PI * wy / scale;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(latitude, longitude);
    }

    public Point toScreenLocation(LatLng point) {
        PointF p = toScreen(point);
        return new Point(Math.round(p.x), Math.round(p.y));
    }

    public LatLng fromScreenLocation(Point point) {
        return fromScreen(point.x, point.y);
    }

    // ---- settings (the view has no zoom or rotate gestures, zoom controls or toolbar to turn off) ----

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    // ---- touch ----

    public void setOnMapClickListener(ClickListener listener) {
        clickListener = listener;
    }

    /** A tap is a map click at the touched point; a drag pans the camera while scroll gestures are on. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > slop) {
                    dragging = true;
                }
                if (dragging && scrollGesturesEnabled) {
                    LatLng target = fromScreen(getWidth() / 2f - (event.getX() - downX), getHeight() / 2f - (event.getY() - downY));
                    downX = event.getX();
                    downY = event.getY();
                    moveCamera(new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging && clickListener != null) {
                    // A tap on a marker is also reported as a map click. Google Maps gives that
                    // tap to the marker instead.
                    clickListener.onMapClick(fromScreen(event.getX(), event.getY()));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(0xFFE8E4DA);
        for (Polygon polygon : polygons) {
            if (polygon.points.isEmpty()) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < polygon.points.size(); i++) {
                PointF p = toScreen(polygon.points.get(i));
                if (i == 0) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            path.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(polygon.fillColor);
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(polygon.strokeWidth);
            paint.setColor(polygon.strokeColor);
            canvas.drawPath(path, paint);
        }
        List<Marker> sorted = new ArrayList<>(markers);
        Collections.sort(sorted, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return Float.compare(a.zIndex, b.zIndex);
            }
        });
        paint.setStyle(Paint.Style.FILL);
        for (Marker marker : sorted) {
            if (!marker.visible || marker.position == null) {
                continue;
            }
            PointF p = toScreen(marker.position);
            Bitmap bitmap = marker.bitmap;
            if (bitmap != null) {
                // The icon's bottom centre sits on the point, as with the default anchor (0.5, 1).
                canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() / 2f, p.y - bitmap.getHeight(), paint);
            } else {
                paint.setColor(0xFFD70F64);
                // The default pin is a plain circle 12 pixels in radius, not the Google Maps pin
                // icon.
                canvas.drawCircle(p.x, p.y, 12, paint);
            }
        }
    }

    /** A Bitmap as it is, a drawable resource id (Integer) decoded, else null. */
    private Bitmap iconBitmap(Object source) {
        if (source instanceof Bitmap) {
            return (Bitmap) source;
        }
        if (source instanceof Integer) {
            return BitmapFactory.decodeResource(getResources(), (Integer) source);
        }
        return null;
    }
}
