/* Stand-in for the AMap location SDK 2.x's AMapLocationClient: listens to android.location.LocationManager's GPS and
 * network providers at the option's interval and hands each fix to its listener as an AMapLocation. */
package com.amap.api.location;

import android.content.Context;
import android.location.LocationManager;

import java.util.Arrays;

public class AMapLocationClient {
    private final Context context;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private LocationFeed feed;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Takes effect at once when the client is already started. */
    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
        if (feed != null) {
            startLocation();
        }
    }

    public void startLocation() {
        stopLocation();
        final AMapLocationClientOption used = option;
        feed = new LocationFeed(context, new LocationFeed.Sink() {
            @Override
            public void onLocation(AMapLocation location) {
                if (used.isOnceLocation()) {
                    stopLocation();
                }
                if (location.getErrorCode() == 0 && !used.isMockEnable() && location.isFromMockProvider()) {
                    location = new AMapLocation(location.getProvider(), AMapLocation.ERROR_CODE_MOCK_LOCATION, "模拟位置");
                }
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        });
        // Only the option's interval, once and mock settings are read here, and fixes come
        // straight from the platform GPS and network providers rather than from AMap's own
        // positioning.
        feed.start(Arrays.asList(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER), used.getInterval(), 0);
    }

    public void stopLocation() {
        if (feed != null) {
            feed.stop();
            feed = null;
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
