/* Stand-in for the AMap location SDK's AMapLocationListener, one interface for both SDK generations the app calls:
 * the 2.x form has only onLocationChanged(AMapLocation); the 1.x form also has android.location.LocationListener's
 * methods, given here as empty defaults so that both kinds of implementer compile. */
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public interface AMapLocationListener {
    /** A location fix (getErrorCode() 0) or a failure (any other code, with getErrorInfo()). */
    void onLocationChanged(AMapLocation location);

    default void onLocationChanged(Location location) {
    }

    default void onProviderEnabled(String provider) {
    }

    default void onProviderDisabled(String provider) {
    }

    default void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
