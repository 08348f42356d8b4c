/*
 * Debounces taps by reporting a click within 500 ms of the last accepted click as fast.
 */
package com.evsanor.HelloRunner.util;

public class UtilClick {
	
	private static long lastClickTime;
	
	public synchronized static boolean isFastClick() {
		long time = System.currentTimeMillis();
		// Rejected clicks don't move lastClickTime, so taps at 0, 300 and 600 ms are accepted,
		// rejected and accepted.
		if ( time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
