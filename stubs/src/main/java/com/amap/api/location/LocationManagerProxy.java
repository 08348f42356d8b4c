/* Stand-in for the AMap location SDK 1.x's LocationManagerProxy: asks android.location.LocationManager for updates
 * ("lbs" = the network provider, "gps" = the GPS provider, and with setGpsEnable(true) "lbs" listens to GPS too) and hands
 * each fix to the AMapLocationListener as an AMapLocation. A negative minTime asks for one fix only. */
package com.amap.api.location;

import android.content.Context;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {
    private final Context context;
    private final Map<AMapLocationListener, Request> requests = new HashMap<AMapLocationListener, Request>();
    private boolean gpsEnable;

    private LocationManagerProxy(Context context) {
        this.context = context;
    }

    /** A proxy of its own for each call, so that one caller's destroy() leaves the others' requests alone. */
    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        removeUpdates(listener);
        Request request = new Request(provider, minTime, minDistance, listener);
        requests.put(listener, request);
        request.feed.start(request.platformProviders(), minTime, minDistance);
    }

    /** With true, requests for "lbs" also listen to GPS. */
    public void setGpsEnable(boolean enable) {
        gpsEnable = enable;
        for (Request request : new ArrayList<Request>(requests.values())) {
            if (!LocationProviderProxy.AMapNetwork.equals(request.provider)) {
                continue;
            }
            if (enable) {
                request.feed.start(Collections.singletonList(LocationManager.GPS_PROVIDER), request.minTime, request.minDistance);
            } else {
                request.feed.stop(LocationManager.GPS_PROVIDER);
            }
        }
    }

    public void removeUpdates(AMapLocationListener listener) {
        Request request = requests.remove(listener);
        if (request != null) {
            request.feed.stop();
        }
    }

    /** Stops every request made through this proxy. */
    public void destroy() {
        for (Request request : new ArrayList<Request>(requests.values())) {
            request.feed.stop();
        }
        requests.clear();
    }

    private final class Request implements LocationFeed.Sink {
        final String provider;
        final long minTime;
        final float minDistance;
        final AMapLocationListener listener;
        final LocationFeed feed;

        Request(String provider, long minTime, float minDistance, AMapLocationListener listener) {
            this.provider = provider;
            this.minTime = minTime;
            this.minDistance = minDistance;
            this.listener = listener;
            this.feed = new LocationFeed(context, this);
        }

        List<String> platformProviders() {
            List<String> list = new ArrayList<String>();
            if (LocationProviderProxy.GPS_PROVIDER.equals(provider)) {
                list.add(LocationManager.GPS_PROVIDER);
            } else {
                list.add(LocationManager.NETWORK_PROVIDER);
                if (gpsEnable) {
                    list.add(LocationManager.GPS_PROVIDER);
                }
            }
            return list;
        }

        @Override
        public void onLocation(AMapLocation location) {
            if (minTime < 0 && requests.get(listener) == this) {
                removeUpdates(listener);
            }
            listener.onLocationChanged(location);
        }

        @Override
        public void onProviderEnabled(String p) {
            listener.onProviderEnabled(p);
        }

        @Override
        public void onProviderDisabled(String p) {
            listener.onProviderDisabled(p);
        }
    }
}
