/* Stand-in for the AMap search SDK's GeocodeSearch (AMap's geocoding server is outside): a reverse geocode answers, on the
 * main thread, with an address made from the point's own coordinates, e.g. "北纬39.90923°, 东经116.39743°", since the
 * stand-in knows no place names. */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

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

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final RegeocodeResult result = new RegeocodeResult(query, new RegeocodeAddress(describe(query.getPoint())));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, 0);
                }
            }
        });
    }

    private static String describe(LatLonPoint p) {
        return String.format(Locale.US, "%s%.5f°, %s%.5f°",
                p.getLatitude() >= 0 ? "北纬" : "南纬", Math.abs(p.getLatitude()),
                p.getLongitude() >= 0 ? "东经" : "西经", Math.abs(p.getLongitude()));
    }
}
