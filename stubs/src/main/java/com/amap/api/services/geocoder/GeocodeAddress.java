/* Stand-in for the AMap search SDK's GeocodeAddress: one place found for an address (the stand-in's search never makes one). */
package com.amap.api.services.geocoder;

public class GeocodeAddress {
    GeocodeAddress() {
    }
}
