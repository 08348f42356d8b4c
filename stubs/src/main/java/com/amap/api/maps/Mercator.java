/* Part of the AMap SDK stand-in (not an SDK class): Web Mercator sums the stand-in map uses to place things on screen. */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

final class Mercator {
    /** Width of the whole world, in dp, at zoom 0. */
    static final double WORLD_DP = 256;
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;

    private Mercator() {
    }

    /** 0 at longitude -180, 1 at +180. */
    static double x(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** 0 at the top of the world, 1 at the bottom. */
    static double y(double latitude) {
        double lat = Math.max(-85.05112878, Math.min(85.05112878, latitude));
        double s = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360.0 - 180.0;
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    /** Width of the whole world in pixels at this zoom. */
    static double worldPx(float zoom, float density) {
        return WORLD_DP * density * Math.pow(2, zoom);
    }

    static LatLng at(double x, double y) {
        return new LatLng(latitude(y), longitude(x));
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
