/* Stand-in for the AMap search SDK's WeatherSearch (AMap's weather server is outside). The app only declares a field of
 * this type and never calls it, so the stand-in has no members; it has no live weather data. */
package com.amap.api.services.weather;

public class WeatherSearch {
    private WeatherSearch() {
    }
}
