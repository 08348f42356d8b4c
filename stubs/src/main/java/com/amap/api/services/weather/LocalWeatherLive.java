/* Stand-in for the AMap search SDK's LocalWeatherLive (live weather from AMap's server). The app only declares a field
 * of this type and never calls it, so the stand-in has no members; it has no live weather data. */
package com.amap.api.services.weather;

public class LocalWeatherLive {
    private LocalWeatherLive() {
    }
}
