/* Stand-in for the AMap search SDK's GeocodeSearch (AMap's geocoding server is outside): a reverse geocode answers, on the
 * main thread, with the address of a place it has been given (setPlace, for tests) within the query's radius, else with
 * an address made from the point's own coordinates, e.g. "北纬39.90923°, 东经116.39743°". */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class GeocodeSearch {
    /** Coordinates in AMap's own system. */
    public static final String AMAP = "autonavi";
    /** Raw GPS coordinates. */
    public static final String GPS = "gps";

    public interface OnGeocodeSearchListener {
        /** rCode 0 means success. */
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private static final Map<LatLonPoint, String> places = new LinkedHashMap<LatLonPoint, String>();
    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        // The query's coordinate type is never read, so a GPS point is matched as given; AMap
        // converts a GPS point into its own system first.
        final RegeocodeResult result = new RegeocodeResult(query, new RegeocodeAddress(describe(query)));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // This stub always reports success as 0, while AMap's search SDK reports
                    // success as 1000.
                    listener.onRegeocodeSearched(result, 0);
                }
            }
        });
    }

    /** For tests only: the address of a place, answered for points near it. */
    public static synchronized void setPlace(double lat, double lag, String address) {
        places.put(new LatLonPoint(lat, lag), address);
    }

    private static synchronized String describe(RegeocodeQuery query) {
        LatLonPoint p = query.getPoint();
        for (Map.Entry<LatLonPoint, String> place : places.entrySet()) {
            double dy = (place.getKey().getLatitude() - p.getLatitude()) * 111000;
            double dx = (place.getKey().getLongitude() - p.getLongitude()) * 111000 * Math.cos(Math.toRadians(p.getLatitude()));
            if (Math.sqrt(dx * dx + dy * dy) <= query.radius) {
                return place.getValue();
            }
        }
        return String.format(Locale.US, "%s%.5f°, %s%.5f°",
                p.getLatitude() >= 0 ? "北纬" : "南纬", Math.abs(p.getLatitude()),
                p.getLongitude() >= 0 ? "东经" : "西经", Math.abs(p.getLongitude()));
    }
}
