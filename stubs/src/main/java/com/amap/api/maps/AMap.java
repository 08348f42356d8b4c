/* Stand-in for the AMap SDK's AMap (the map object of a MapView): keeps the markers, lines, camera and location layer it is
 * given; its MapView draws them and turns taps into the listeners' calls. */
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {
    /** Location layer: centre the camera on the first location after the layer is switched on. */
    public static final int LOCATION_TYPE_LOCATE = 1;
    /** Location layer: centre the camera on every new location. */
    public static final int LOCATION_TYPE_MAP_FOLLOW = 2;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        /** Return true when the click is handled; false lets the map show the marker's info window. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        /** The whole info window for the marker, or null to ask getInfoContents. */
        View getInfoWindow(Marker marker);

        /** The contents of a default window frame, or null for the map's own title/snippet window. */
        View getInfoContents(Marker marker);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);
    }

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<Marker>();
    final List<Polyline> polylines = new ArrayList<Polyline>();

    LatLng cameraTarget = new LatLng(0, 0);
    float cameraZoom = 10f;
    /** A camera change that needs the view's size, held until the view has one. */
    CameraUpdate pendingUpdate;

    OnMapClickListener mapClickListener;
    OnMapLoadedListener mapLoadedListener;
    OnMarkerClickListener markerClickListener;
    OnInfoWindowClickListener infoWindowClickListener;
    InfoWindowAdapter infoWindowAdapter;

    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean locationActive;
    private boolean centredOnFirstFix;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    MyLocationStyle myLocationStyle = new MyLocationStyle();
    Location myLocation;

    private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (!locationActive || location == null) {
                return;
            }
            myLocation = location;
            if (myLocationType != LOCATION_TYPE_LOCATE || !centredOnFirstFix) {
                centredOnFirstFix = true;
                cameraTarget = new LatLng(location.getLatitude(), location.getLongitude());
            }
            mapView.invalidate();
        }
    };

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.needsSize() && (mapView.getWidth() == 0 || mapView.getHeight() == 0)) {
            pendingUpdate = update;
            return;
        }
        update.applyTo(this, mapView.getWidth(), mapView.getHeight(), mapView.density());
        mapView.invalidate();
    }

    /** Applies a camera change that waited for the view's size. */
    void applyPendingUpdate() {
        if (pendingUpdate != null && mapView.getWidth() > 0 && mapView.getHeight() > 0) {
            CameraUpdate update = pendingUpdate;
            pendingUpdate = null;
            update.applyTo(this, mapView.getWidth(), mapView.getHeight(), mapView.density());
            mapView.invalidate();
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, mapView);
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        mapView.invalidate();
        return polyline;
    }

    /** Removes every marker (with its info window) and line; the location layer stays. */
    public void clear() {
        for (Marker marker : markers) {
            marker.hideInfoWindow();
        }
        markers.clear();
        polylines.clear();
        mapView.invalidate();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setLocationSource(LocationSource source) {
        if (source == locationSource) {
            return;
        }
        stopLocationLayer();
        locationSource = source;
        startLocationLayer();
    }

    /** Switches the location layer on (the source is activated) or off (it is deactivated). */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            startLocationLayer();
        } else {
            stopLocationLayer();
            myLocation = null;
            mapView.invalidate();
        }
    }

    /**
     * Any value other than LOCATION_TYPE_LOCATE recentres the camera on every fix here; the SDK
     * also defines LOCATION_TYPE_MAP_ROTATE, which this stub lacks.
     */
    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style != null ? style : new MyLocationStyle();
        mapView.invalidate();
    }

    /** Draws the map as it is now into a bitmap and hands it to the listener on the main thread. */
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        int w = Math.max(1, mapView.getWidth());
        int h = Math.max(1, mapView.getHeight());
        final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mapView.draw(new Canvas(bitmap));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onMapScreenShot(bitmap);
            }
        });
    }

    private void startLocationLayer() {
        if (myLocationEnabled && locationSource != null && !locationActive) {
            locationActive = true;
            centredOnFirstFix = false;
            locationSource.activate(locationListener);
        }
    }

    private void stopLocationLayer() {
        if (locationActive) {
            locationActive = false;
            locationSource.deactivate();
        }
    }

    /** The map view is destroyed: the location layer is switched off. */
    void destroy() {
        stopLocationLayer();
    }

    void notifyLoaded() {
        if (mapLoadedListener != null) {
            mapLoadedListener.onMapLoaded();
        }
    }
}
