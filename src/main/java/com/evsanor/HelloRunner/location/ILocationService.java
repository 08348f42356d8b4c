/*
 * Callback that receives each accepted AMap fix together with its text copy in a Locations record.
 */
package com.evsanor.HelloRunner.location;

import com.amap.api.location.AMapLocation;
import com.evsanor.HelloRunner.model.Locations;

public interface ILocationService {
	void getLocationData(AMapLocation amapLocation, Locations locations);
}
