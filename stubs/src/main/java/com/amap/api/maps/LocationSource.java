/* Stand-in for the AMap SDK's LocationSource: the app's source of the user's location, which the map activates while its location layer is on. */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    /** The map starts wanting locations; the source hands each one to the listener. */
    void activate(OnLocationChangedListener listener);

    /** The map no longer wants locations. */
    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
