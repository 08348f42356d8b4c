/*
 * Callback that RangeLongLat calls, on its worker thread, with a computed distance.
 */
package com.evsanor.HelloRunner.location;

public interface IRangeLongLat {
	void getRange(double range);
}
