package com.evsanor.HelloRunner.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 评论中名字部分的样式：给定颜色(RGB，如 0x999999)、无下划线
 */
public class Cc extends ClickableSpan {

	private int color;

	/**
	 * @param text  该评论的内容
	 * @param color 名字的颜色
	 */
	public Cc(String text, int color) {
		// 只给出RGB时按不透明处理
		this.color = (color & 0xff000000) == 0 ? color | 0xff000000 : color;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(color);
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget) {
		// 名字只作显示，点击不做处理
	}
}
