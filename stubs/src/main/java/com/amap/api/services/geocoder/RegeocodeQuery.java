/* Stand-in for the AMap search SDK's RegeocodeQuery: a reverse-geocode question (a point, a search radius in metres,
 * and the coordinate system: GeocodeSearch.AMAP or GeocodeSearch.GPS). */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private final LatLonPoint point;
    final float radius;
    private final String latLonType;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
        this.latLonType = latLonType;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
