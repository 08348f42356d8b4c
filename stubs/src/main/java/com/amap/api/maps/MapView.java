/* Stand-in for the AMap SDK's MapView (a native map renderer): a plain View (a FrameLayout) that draws what its AMap keeps
 * (lines, markers, the user's location) on a blank ground in Web Mercator, and turns taps into map/marker clicks. */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends FrameLayout {
    private static final String KEY_LAT = "amap.camera.latitude";
    private static final String KEY_LNG = "amap.camera.longitude";
    private static final String KEY_ZOOM = "amap.camera.zoom";
    private static final double EARTH_CIRCUMFERENCE_M = 40075016.686;

    private final AMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean loaded;
    private float downX, downY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setClickable(true);
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    /** Restores the camera saved by onSaveInstanceState. */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
            map.cameraTarget = new LatLng(savedInstanceState.getDouble(KEY_LAT), savedInstanceState.getDouble(KEY_LNG));
            map.cameraZoom = savedInstanceState.getFloat(KEY_ZOOM);
        }
    }

    /**
     * Empty in this stub, whereas the SDK's MapView needs onResume and onPause to resume and pause
     * its map rendering.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /** The map goes away: its location layer is switched off (the source is deactivated). */
    public void onDestroy() {
        map.destroy();
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putDouble(KEY_LAT, map.cameraTarget.latitude);
            outState.putDouble(KEY_LNG, map.cameraTarget.longitude);
            outState.putFloat(KEY_ZOOM, map.cameraZoom);
        }
    }

    float density() {
        return getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.applyPendingUpdate();
    }

    /** The map counts as loaded once it has been laid out for the first time. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!loaded) {
            loaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    map.notifyLoaded();
                }
            });
        }
    }

    // ---- projection ----

    private double worldPx() {
        return Mercator.worldPx(map.cameraZoom, density());
    }

    private float screenX(LatLng p) {
        return (float) (getWidth() / 2.0 + (Mercator.x(p.longitude) - Mercator.x(map.cameraTarget.longitude)) * worldPx());
    }

    private float screenY(LatLng p) {
        return (float) (getHeight() / 2.0 + (Mercator.y(p.latitude) - Mercator.y(map.cameraTarget.latitude)) * worldPx());
    }

    private LatLng fromScreen(float x, float y) {
        double mx = Mercator.x(map.cameraTarget.longitude) + (x - getWidth() / 2.0) / worldPx();
        double my = Mercator.y(map.cameraTarget.latitude) + (y - getHeight() / 2.0) / worldPx();
        return Mercator.at(mx, my);
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(242, 239, 233));
        drawPolylines(canvas);
        for (Marker marker : map.markers) {
            if (marker.isVisible() && marker.getPosition() != null) {
                drawMarker(canvas, marker);
            }
        }
        drawMyLocation(canvas);
    }

    private void drawPolylines(Canvas canvas) {
        List<Polyline> lines = new ArrayList<Polyline>(map.polylines);
        Collections.sort(lines, new Comparator<Polyline>() {
            @Override
            public int compare(Polyline a, Polyline b) {
                return Float.compare(a.getZIndex(), b.getZIndex());
            }
        });
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (Polyline line : lines) {
            List<LatLng> points = line.getPoints();
            List<Integer> colors = line.getColorValues();
            paint.setStrokeWidth(line.getWidth());
            for (int i = 0; i + 1 < points.size(); i++) {
                float x0 = screenX(points.get(i)), y0 = screenY(points.get(i));
                float x1 = screenX(points.get(i + 1)), y1 = screenY(points.get(i + 1));
                int c0 = colorAt(colors, i);
                if (line.isUseGradient() && (x0 != x1 || y0 != y1)) {
                    paint.setShader(new LinearGradient(x0, y0, x1, y1, c0, colorAt(colors, i + 1), Shader.TileMode.CLAMP));
                } else {
                    paint.setShader(null);
                    paint.setColor(c0);
                }
                canvas.drawLine(x0, y0, x1, y1, paint);
            }
            paint.setShader(null);
        }
    }

    private static int colorAt(List<Integer> colors, int i) {
        if (colors.isEmpty()) {
            return Color.BLACK;
        }
        return colors.get(Math.min(i, colors.size() - 1));
    }

    private Bitmap iconOf(Marker marker) {
        return marker.getIcon() == null ? null : marker.getIcon().getBitmap(getResources());
    }

    /** The icon's box on screen: left, top, right, bottom. */
    private float[] markerBox(Marker marker) {
        Bitmap icon = iconOf(marker);
        float w = icon != null ? icon.getWidth() : 16 * density();
        float h = icon != null ? icon.getHeight() : 16 * density();
        float left = screenX(marker.getPosition()) - marker.getAnchorU() * w;
        float top = screenY(marker.getPosition()) - marker.getAnchorV() * h;
        return new float[]{left, top, left + w, top + h};
    }

    private void drawMarker(Canvas canvas, Marker marker) {
        float[] box = markerBox(marker);
        Bitmap icon = iconOf(marker);
        if (icon != null) {
            canvas.drawBitmap(icon, box[0], box[1], null);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(220, 50, 50));
            canvas.drawCircle((box[0] + box[2]) / 2, (box[1] + box[3]) / 2, (box[2] - box[0]) / 2, paint);
        }
    }

    private void drawMyLocation(Canvas canvas) {
        Location location = map.myLocation;
        if (location == null) {
            return;
        }
        LatLng p = new LatLng(location.getLatitude(), location.getLongitude());
        float x = screenX(p), y = screenY(p);
        if (location.hasAccuracy() && location.getAccuracy() > 0) {
            double metresPerPx = EARTH_CIRCUMFERENCE_M * Math.cos(Math.toRadians(p.latitude)) / worldPx();
            float r = (float) (location.getAccuracy() / metresPerPx);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(map.myLocationStyle.getRadiusFillColor());
            canvas.drawCircle(x, y, r, paint);
            if (map.myLocationStyle.getStrokeWidth() > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(map.myLocationStyle.getStrokeWidth());
                paint.setColor(map.myLocationStyle.getStrokeColor());
                canvas.drawCircle(x, y, r, paint);
            }
        }
        Bitmap icon = map.myLocationStyle.getMyLocationIcon() == null ? null
                : map.myLocationStyle.getMyLocationIcon().getBitmap(getResources());
        if (icon != null) {
            canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight() / 2f, null);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(30, 110, 230));
            canvas.drawCircle(x, y, 6 * density(), paint);
        }
    }

    // ---- taps ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only taps are handled: a drag or pinch never moves the camera or changes the zoom here,
        // unlike the SDK's MapView, whose gestures pan and zoom the map.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    performClick();
                    tap(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** A tap on a marker's icon is a marker click (the topmost marker wins); anywhere else it is a map click. */
    private void tap(float x, float y) {
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            if (!marker.isVisible() || marker.getPosition() == null) {
                continue;
            }
            float[] box = markerBox(marker);
            if (x >= box[0] && x <= box[2] && y >= box[1] && y <= box[3]) {
                boolean handled = map.markerClickListener != null && map.markerClickListener.onMarkerClick(marker);
                if (!handled) {
                    showInfoWindow(marker);
                }
                return;
            }
        }
        if (map.mapClickListener != null) {
            map.mapClickListener.onMapClick(fromScreen(x, y));
        }
    }

    /** Shows the marker's info window above its icon: the adapter's view, or a plain title/snippet box. */
    private void showInfoWindow(final Marker marker) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i).getTag() instanceof Marker) {
                removeViewAt(i);
            }
        }
        View window = null;
        if (map.infoWindowAdapter != null) {
            window = map.infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                View contents = map.infoWindowAdapter.getInfoContents(marker);
                if (contents != null) {
                    FrameLayout frame = new FrameLayout(getContext());
                    frame.setBackgroundColor(Color.WHITE);
                    frame.addView(contents);
                    window = frame;
                }
            }
        }
        if (window == null) {
            if (marker.getTitle() == null) {
                return;
            }
            TextView text = new TextView(getContext());
            text.setBackgroundColor(Color.WHITE);
            text.setTextColor(Color.BLACK);
            int pad = (int) (6 * density());
            text.setPadding(pad, pad, pad, pad);
            text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            window = text;
        }
        if (window.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        window.setTag(marker);
        window.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map.infoWindowClickListener != null) {
                    map.infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        window.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        float[] box = markerBox(marker);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int) ((box[0] + box[2]) / 2 - window.getMeasuredWidth() / 2f);
        lp.topMargin = (int) (box[1] - window.getMeasuredHeight());
        addView(window, lp);
    }
}
