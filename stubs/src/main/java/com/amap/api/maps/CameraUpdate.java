/* Stand-in for the AMap SDK's CameraUpdate: a change to the map's camera (centre, zoom, or a box to fit). */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** Whether this update needs the map's size (fitting a box does). */
    boolean needsSize() {
        return bounds != null;
    }

    /** Applies the change to the camera of a map whose view is width x height pixels. */
    void applyTo(AMap map, int width, int height, float density) {
        if (target != null) {
            map.cameraTarget = target;
        }
        if (!Float.isNaN(zoom)) {
            map.cameraZoom = Mercator.clampZoom(zoom);
        }
        if (bounds != null) {
            double left = Mercator.x(bounds.southwest.longitude);
            double right = Mercator.x(bounds.northeast.longitude);
            double top = Mercator.y(bounds.northeast.latitude);
            double bottom = Mercator.y(bounds.southwest.latitude);
            map.cameraTarget = Mercator.at((left + right) / 2, (top + bottom) / 2);
            double spanX = right - left;
            double spanY = bottom - top;
            if (spanX > 0 || spanY > 0) {
                double availW = Math.max(1, width - 2 * padding);
                double availH = Math.max(1, height - 2 * padding);
                double world0 = Mercator.worldPx(0, density);
                double scale = Double.MAX_VALUE;
                if (spanX > 0) scale = Math.min(scale, availW / (spanX * world0));
                if (spanY > 0) scale = Math.min(scale, availH / (spanY * world0));
                map.cameraZoom = Mercator.clampZoom((float) (Math.log(scale) / Math.log(2)));
            }
        }
    }
}
