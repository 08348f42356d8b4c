/*
 * A NoScrollGridView with no behaviour of its own; its constructors only pass their arguments on,
 * so it also measures every row at full height.
 */
package com.evsanor.HelloRunner.customcontrol;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 成员头像格子（报名页）：不滚动，显示全部格子，放在 ScrollView 里使用（测量方法见 NoScrollGridView）
 */
public class GrapeGridview extends NoScrollGridView {

	public GrapeGridview(Context context) {
		super(context);
	}

	public GrapeGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GrapeGridview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
