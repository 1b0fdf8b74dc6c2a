// Stand-in for Google Maps' GoogleMap (the library is not served): no tiles and no network. It
// keeps the markers and outlines it is given and draws them on a plain background; a tap on a
// marker goes to the OnMarkerClickListener and, unless that consumes it, centres the camera on the
// marker and opens its info window, which the InfoWindowAdapter fills and the map draws as a
// picture, as the real map does.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_TERRAIN = 3;
    /** Height of a marker's pin and of the frame's point under an info window, in dp. */
    static final int MARKER_HEIGHT_DP = 39;
    static final int FRAME_POINT_DP = 20;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    LatLng target = new LatLng(0, 0);
    float zoom = 2;
    int width;
    int height;
    float density = 1;
    private int mapType = 1;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<PolygonOptions> polygons = new ArrayList<PolygonOptions>();
    private OnMarkerClickListener markerClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker shownMarker;
    private View shownWindow;
    private boolean shownWindowFramed;
    MapView view;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        invalidate();
        return marker;
    }

    public void addPolygon(PolygonOptions options) {
        polygons.add(options);
        invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        zoom = update.zoom;
        invalidate();
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setMapType(int type) {
        mapType = type;
        invalidate();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The stand-in has no device position to show, so the setting changes nothing. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public Marker getShownMarker() {
        return shownMarker;
    }

    /**
     * Opens the marker's window, or closes the open one for null. The adapter's whole window is
     * used as it is; its contents alone get a plain frame; without either, title and snippet show.
     */
    public void showInfoWindow(Marker marker) {
        shownMarker = marker;
        shownWindow = null;
        if (marker != null) {
            shownWindow = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
            shownWindowFramed = shownWindow == null;
            if (shownWindow == null && infoWindowAdapter != null) {
                shownWindow = infoWindowAdapter.getInfoContents(marker);
            }
            if (shownWindow == null && view != null) {
                shownWindow = defaultContents(view.getContext(), marker);
            }
            if (shownWindow != null) {
                int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                shownWindow.measure(unspecified, unspecified);
                shownWindow.layout(0, 0, shownWindow.getMeasuredWidth(), shownWindow.getMeasuredHeight());
            }
        }
        invalidate();
    }

    private static View defaultContents(Context context, Marker marker) {
        LinearLayout contents = new LinearLayout(context);
        contents.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(marker.getTitle());
        title.setTextColor(Color.BLACK);
        contents.addView(title);
        if (marker.getSnippet() != null) {
            TextView snippet = new TextView(context);
            snippet.setText(marker.getSnippet());
            snippet.setTextColor(Color.DKGRAY);
            contents.addView(snippet);
        }
        return contents;
    }

    private void invalidate() {
        if (view != null) {
            view.invalidate();
        }
    }

    /** Where the open window stands on the map view. */
    private RectF windowBounds() {
        Point p = getProjection().toScreenLocation(shownMarker.getPosition());
        float bottom = p.y - (MARKER_HEIGHT_DP + FRAME_POINT_DP) * density;
        return new RectF(p.x - shownWindow.getWidth() / 2f, bottom - shownWindow.getHeight(),
                p.x + shownWindow.getWidth() / 2f, bottom);
    }

    /**
     * A tap on the open window belongs to the window; one on a marker's pin clicks the marker; one
     * elsewhere closes the window.
     */
    void tap(float x, float y) {
        if (shownWindow != null && windowBounds().contains(x, y)) {
            return;
        }
        float reach = MARKER_HEIGHT_DP * density;
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            Point p = getProjection().toScreenLocation(marker.getPosition());
            if (Math.abs(x - p.x) <= reach / 2 && y <= p.y && y >= p.y - reach) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), zoom));
                    marker.showInfoWindow();
                }
                return;
            }
        }
        showInfoWindow(null);
    }

    void draw(Canvas canvas) {
        canvas.drawColor(mapType == MAP_TYPE_TERRAIN ? Color.rgb(222, 229, 205) : Color.rgb(236, 232, 224));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Projection projection = getProjection();
        for (PolygonOptions polygon : polygons) {
            Path path = new Path();
            for (LatLng point : polygon.getPoints()) {
                Point p = projection.toScreenLocation(point);
                if (path.isEmpty()) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(polygon.getFillColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(polygon.getStrokeWidth() * density);
            paint.setColor(polygon.getStrokeColor());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(211, 47, 47));
        float pin = MARKER_HEIGHT_DP * density;
        for (Marker marker : markers) {
            Point p = projection.toScreenLocation(marker.getPosition());
            canvas.drawCircle(p.x, p.y - pin * 0.7f, pin * 0.3f, paint);
        }
        if (shownWindow != null) {
            RectF bounds = windowBounds();
            if (shownWindowFramed) {
                paint.setColor(Color.WHITE);
                canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.bottom + FRAME_POINT_DP * density / 2, paint);
            }
            canvas.save();
            canvas.translate(bounds.left, bounds.top);
            shownWindow.draw(canvas);
            canvas.restore();
        }
    }

    /** The view the map draws on; it reports its size and its taps to the map. */
    static final class MapView extends View {
        private final GoogleMap map;
        private float downX;
        private float downY;

        MapView(Context context, GoogleMap map) {
            super(context);
            this.map = map;
            map.view = this;
            map.density = context.getResources().getDisplayMetrics().density;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            map.width = w;
            map.height = h;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            map.draw(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                    && Math.hypot(event.getX() - downX, event.getY() - downY) < 10 * map.density) {
                map.tap(event.getX(), event.getY());
            }
            return true;
        }
    }
}
