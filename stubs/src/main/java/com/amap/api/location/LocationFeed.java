/* Part of the AMap location SDK stand-in (not an SDK class): listens to android.location.LocationManager on the main
 * thread for one AMap listener and hands each platform fix on as an AMapLocation, or reports why it can't. */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class LocationFeed {
    interface Sink {
        void onLocation(AMapLocation location);

        void onProviderEnabled(String provider);

        void onProviderDisabled(String provider);
    }

    private final Context context;
    private final Sink sink;
    private final List<LocationListener> registered = new ArrayList<LocationListener>();
    private final List<String> providers = new ArrayList<String>();
    private boolean active;

    LocationFeed(Context context, Sink sink) {
        this.context = context;
        this.sink = sink;
    }

    boolean listensTo(String provider) {
        return providers.contains(provider);
    }

    /** Adds the platform providers (LocationManager.GPS_PROVIDER / NETWORK_PROVIDER) to listen to. */
    void start(Collection<String> wanted, long minTimeMs, float minDistanceM) {
        active = true;
        LocationManager manager = context == null ? null
                : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            fail(AMapLocation.ERROR_CODE_NO_PROVIDER, "没有可用的定位来源");
            return;
        }
        int before = providers.size();
        for (final String provider : wanted) {
            if (providers.contains(provider) || !manager.getAllProviders().contains(provider)) {
                continue;
            }
            LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    sink.onLocation(new AMapLocation(location));
                }

                @Override
                public void onProviderEnabled(String p) {
                    sink.onProviderEnabled(p);
                }

                @Override
                public void onProviderDisabled(String p) {
                    sink.onProviderDisabled(p);
                }

                @Override
                public void onStatusChanged(String p, int status, Bundle extras) {
                }
            };
            try {
                manager.requestLocationUpdates(provider, Math.max(0, minTimeMs), Math.max(0, minDistanceM), listener,
                        Looper.getMainLooper());
            } catch (SecurityException e) {
                fail(AMapLocation.ERROR_CODE_NO_PERMISSION, "缺少定位权限");
                return;
            }
            registered.add(listener);
            providers.add(provider);
        }
        if (providers.isEmpty() && before == 0) {
            fail(AMapLocation.ERROR_CODE_NO_PROVIDER, "没有可用的定位来源");
        }
    }

    void stop() {
        LocationManager manager = context == null ? null
                : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            for (LocationListener listener : registered) {
                manager.removeUpdates(listener);
            }
        }
        registered.clear();
        providers.clear();
        active = false;
    }

    /** Stops listening to one platform provider. */
    void stop(String provider) {
        int i = providers.indexOf(provider);
        if (i < 0) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            manager.removeUpdates(registered.get(i));
        }
        registered.remove(i);
        providers.remove(i);
    }

    /** Reports a failure to the sink on the main thread, after the current call has returned. */
    private void fail(final int code, final String info) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (active) {
                    sink.onLocation(new AMapLocation("lbs", code, info));
                }
            }
        });
    }
}
