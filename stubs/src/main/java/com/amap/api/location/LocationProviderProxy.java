/* Stand-in for the AMap location SDK 1.x's LocationProviderProxy: the names of the location sources the 1.x API takes. */
package com.amap.api.location;

public final class LocationProviderProxy {
    /** AMap's network location (maps to the platform's network provider). */
    public static final String AMapNetwork = "lbs";
    /** Satellite location (the platform's GPS provider). */
    public static final String GPS_PROVIDER = "gps";

    private LocationProviderProxy() {
    }
}
