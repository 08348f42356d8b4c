/* Stand-in for the AMap search SDK's WeatherSearchQuery. The app only declares a field of this type and never calls it,
 * so the stand-in has no members. */
package com.amap.api.services.weather;

public class WeatherSearchQuery {
    private WeatherSearchQuery() {
    }
}
