/*
 * Callback through which MyDialog delivers the confirmed, trimmed text of its input field.
 */
package com.evsanor.HelloRunner.customcontrol;

/**
 * @Description: 用来和myDialog通信的
 */
public interface OnMyDialog {
	 public void  setEditText(String nameStr);

}
