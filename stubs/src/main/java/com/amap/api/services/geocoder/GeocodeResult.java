/* Stand-in for the AMap search SDK's GeocodeResult: the places found for an address. */
package com.amap.api.services.geocoder;

import java.util.ArrayList;
import java.util.List;

public class GeocodeResult {
    private final List<GeocodeAddress> addresses = new ArrayList<GeocodeAddress>();

    GeocodeResult() {
    }

    public List<GeocodeAddress> getGeocodeAddressList() {
        return addresses;
    }
}
