/*
 * Callback contract for receiving a speed value as a double.
 */
package com.evsanor.HelloRunner.customcontrol;

public interface TheSensorSpeedListener {
	
	public abstract void onSpeed(double speed);
}
