/*
 * Subclass of the library wheel widget, passing both constructors straight through, so this
 * package can refer to its own WheelView type.
 */
package com.evsanor.HelloRunner.customcontrol.time;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 时间选择用的滚轮（本包的 OnWheelChangedListener/OnWheelScrollListener 用到的类型），
 * 就是 kankan 的 WheelView
 */
public class WheelView extends kankan.wheel.widget.WheelView {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
