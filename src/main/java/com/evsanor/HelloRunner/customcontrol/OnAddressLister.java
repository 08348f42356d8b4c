package com.evsanor.HelloRunner.customcontrol;

/**
 * @Description: 监听 主要用来更新身高
 */
public interface OnAddressLister {
	/**
	 * Receives the new height value as text.
	 */
	public void SetHeight(String height);

}
