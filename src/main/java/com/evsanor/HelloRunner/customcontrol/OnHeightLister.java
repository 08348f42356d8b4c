/*
 * Callback through which HeightDialog's OK handler reports the chosen height.
 */
package com.evsanor.HelloRunner.customcontrol;

public   interface OnHeightLister {
	public abstract void SetHeight(int Height);

}
