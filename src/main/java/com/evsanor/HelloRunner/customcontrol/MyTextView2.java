/*
 * TextView that paints its own text one character at a time with a private Paint. It wraps to a
 * new line when the next character no longer fits in textShowWidth and starts over after each
 * '\n'. The constructor reads size, color, padding and margins as integers from a custom attribute
 * namespace. onDraw measures every character, makes a sizing pass and then a drawing pass, and
 * finally sets the view height to fit the lines it drew.
 */
package com.evsanor.HelloRunner.customcontrol;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evsanor.HelloRunner.util.DisplayUtil;

import java.util.ArrayList;

public class MyTextView2 extends TextView{

	private final String namespace;
	private Paint paint1;
	private String text;
	private float textSize;
	private int textColor;
	private float textShowWidth;
	private float marginLeft;
	private float marginRight;
	private float paddingLeft;
	private float paddingRight;
	int lineCount=0;
	/**
	 * Half the width left over on each wrapped line; while it holds any entry, lines are drawn
	 * with 1.5 line spacing.
	 */
	ArrayList<Float> drawedbu=new ArrayList<Float>();
	/**
	 * Last height passed to setHeight, so that a redraw triggers a new layout only when the height
	 * changes.
	 */
	private int appliedHeight=-1;

	/**
	 * Requires an Activity context, because the usable width is taken from the activity window's
	 * display.
	 */
	public MyTextView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		namespace = "http://heh/";

		paint1 = new Paint();

		text = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "text");
		textSize = attrs.getAttributeIntValue(namespace, "textSize", 15); //默认文字尺寸为15sp
		textColor = attrs.getAttributeIntValue(namespace, "textColor",
				Color.WHITE);
		paddingLeft = attrs.getAttributeIntValue(namespace, "paddingLeft", 0);
		paddingRight = attrs.getAttributeIntValue(namespace, "paddingRight", 0);
		marginLeft = attrs.getAttributeIntValue(namespace, "marginLeft", 0);
		marginRight = attrs.getAttributeIntValue(namespace, "marginRight", 0);

		// The size attribute is in sp and is converted once to pixels; the default 15 goes through
		// the same conversion.
		textSize = DisplayUtil.sp2px(context, textSize);

		paint1.setTextSize(textSize);
		paint1.setColor(textColor);
		paint1.setAntiAlias(true);	// 消除锯齿
		// 文本显示宽度是 窗口宽度 - 右侧小集合图标的宽度 - 左右padding - 左右margin
		textShowWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth()
				- DisplayUtil.sp2px(context, 160)
				- paddingLeft-paddingRight
				- marginLeft-marginRight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		text = getText().toString();

		if (text == null) {
			return;
		}

		// 首先取得每个字符的宽度
		float[] arr = new float[text.length()];
		char[] textCharArray = text.toCharArray();
		for (int i = 0; i < textCharArray.length; ++i) {
			arr[i] = paint1.measureText(textCharArray, i, 1);
		}

		
		float drawedWidth1 = 0;
		// 先计算自动换行时每行剩余的宽度
		for (int i = 0; i < textCharArray.length; ++i) {
			if (textCharArray[i] == '\n') {
				lineCount++;
				drawedWidth1 = 0;
				continue;
			}
			// 根据下一个字符的宽度以及已经画了的宽度さ判断
			if (textShowWidth - drawedWidth1 < arr[i]) {
				lineCount++;
				drawedbu.add((textShowWidth - drawedWidth1)/2);
				drawedWidth1 = 0;
			}
			drawedWidth1 += arr[i];
		}
		
		float drawedWidth = 0;
		// lineCount restarts so the drawing pass counts its lines from zero.
		lineCount=0;
		// 画每个字符
		for (int i = 0; i < textCharArray.length; ++i) {
			if (textCharArray[i] == '\n') {
				lineCount++;
				drawedWidth = 0;
				continue;
			}
			// 根据下一个字符的宽度以及已经画了的宽度さ判断
			if (textShowWidth - drawedWidth < arr[i]) {
				lineCount++;
				drawedWidth = 0;
			}
			if(drawedbu.isEmpty())
			{
				canvas.drawText(textCharArray, i, 1, paddingLeft + drawedWidth, textSize*(lineCount+1)
					,paint1);
			}else
			{
			canvas.drawText(textCharArray, i, 1, paddingLeft + drawedWidth, textSize*(lineCount+1)+textSize*lineCount/2
				,paint1);
			}

			drawedWidth += arr[i];
		}
		// The height covers the drawn lines plus 6 px; for example, lineCount 2 at textSize 30
		// gives 3·30 + 2·30/2 + 6 = 126.
		int a=(int)((lineCount+1)*textSize+lineCount*textSize/2)+6;
		if (a != appliedHeight) {
			appliedHeight = a;
			// setHeight requests a new layout and redraw, so calling it only on a change stops
			// onDraw from triggering itself again and again.
			this.setHeight(a);
		}
	}
	
	 public float getHeight1() {
		// Allows 1.5·textSize per line for lineCount + 2 lines; for example, lineCount 1 and
		// textSize 30 give 135.
		float a=(lineCount+2)*textSize+(lineCount+2)*textSize/2;
		if(drawedbu.isEmpty())
		{
			return a;
		}else
		{
			return a;
		}
	    }

}
