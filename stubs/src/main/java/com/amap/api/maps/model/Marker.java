/* Stand-in for the AMap SDK's Marker: a point the map keeps and draws, with its own copy of the options it was added with. */
package com.amap.api.maps.model;

import android.view.View;
import android.view.ViewGroup;

public final class Marker {
    private final ViewGroup mapView;
    private final LatLng position;
    private final BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;
    private final String title;
    private final String snippet;
    private boolean visible;

    /** Made by the map when a marker is added; mapView is the view that draws it and holds its info window. */
    public Marker(MarkerOptions options, ViewGroup mapView) {
        this.mapView = mapView;
        this.position = options.position;
        this.icon = options.icon;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
        this.title = options.title;
        this.snippet = options.snippet;
        this.visible = options.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            hideInfoWindow();
        }
        mapView.invalidate();
    }

    /** Takes this marker's info window (the map's child view tagged with this marker) off the map. */
    public void hideInfoWindow() {
        for (int i = mapView.getChildCount() - 1; i >= 0; i--) {
            View child = mapView.getChildAt(i);
            if (child.getTag() == this) {
                mapView.removeViewAt(i);
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public boolean isVisible() {
        return visible;
    }
}
