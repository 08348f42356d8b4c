/*
 * Callback that receives a chosen weight as an int.
 */
package com.evsanor.HelloRunner.customcontrol;

public   interface OnWeightLister {
	public abstract void setWeight(int weightFlaot);

}
