/* Stand-in for the AMap SDK's MyLocationStyle: how the map draws the user's location (icon and accuracy circle). */
package com.amap.api.maps.model;

import android.graphics.Color;

public final class MyLocationStyle {
    private BitmapDescriptor myLocationIcon;
    private int radiusFillColor = Color.argb(40, 0, 0, 180);
    private int strokeColor = Color.argb(120, 0, 0, 220);
    private float strokeWidth = 1f;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.myLocationIcon = icon;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        this.radiusFillColor = color;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return myLocationIcon;
    }

    public int getRadiusFillColor() {
        return radiusFillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}
