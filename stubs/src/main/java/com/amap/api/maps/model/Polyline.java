/* Stand-in for the AMap SDK's Polyline: a line the map keeps and draws, with its own copy of the options it was added with. */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private final List<Integer> colorValues;
    private final float width;
    private final float zIndex;
    private final boolean useGradient;

    /** Made by the map when a line is added. */
    public Polyline(PolylineOptions options) {
        this.points = Collections.unmodifiableList(new ArrayList<LatLng>(options.points));
        this.colorValues = Collections.unmodifiableList(new ArrayList<Integer>(options.colorValues));
        this.width = options.width;
        this.zIndex = options.zIndex;
        this.useGradient = options.useGradient;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public List<Integer> getColorValues() {
        return colorValues;
    }

    public float getWidth() {
        return width;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isUseGradient() {
        return useGradient;
    }
}
