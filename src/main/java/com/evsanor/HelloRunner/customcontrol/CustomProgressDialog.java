/*
 * Builds, in code, a title-less dialog with a rounded dark background, an image above and a
 * message line below. The animation resource's root tag decides how it runs. An animation-list
 * becomes the image background and is started and stopped with the dialog; any other root is
 * loaded as a tween that is applied in onStart and cleared in onStop.
 */
package com.evsanor.HelloRunner.customcontrol;

import android.app.Dialog;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;

/**
 * 加载中对话框：一个动画加一行提示文字（setText 可随时改文字）。
 * 动画资源可以是逐帧动画（animation-list），也可以是补间动画（如 rotate）。
 */
public class CustomProgressDialog extends Dialog {

	private final TextView messageView;
	private final ImageView animView;
	private Animation tween;

	public CustomProgressDialog(Context context, String msg, int animRes) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Tapping outside does not close the dialog.
		setCanceledOnTouchOutside(false);

		int pad = dp(context, 16);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		root.setPadding(pad, pad, pad, pad);
		root.setMinimumWidth(dp(context, 120));
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xCC000000);
		bg.setCornerRadius(dp(context, 8));
		root.setBackground(bg);

		animView = new ImageView(context);
		int size = dp(context, 48);
		root.addView(animView, new LinearLayout.LayoutParams(size, size));
		// Needs animView to exist already, since the animation is attached to it.
		setAnimation(context, animRes);

		messageView = new TextView(context);
		messageView.setTextColor(Color.WHITE);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		messageView.setGravity(Gravity.CENTER);
		messageView.setPadding(0, dp(context, 10), 0, 0);
		messageView.setText(msg);
		root.addView(messageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		setContentView(root);
		Window window = getWindow();
		if (window != null) {
			// A transparent window background lets the rounded corners of root show instead of the
			// default dialog frame.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	/** 逐帧动画做成图片背景，补间动画在显示时作用在图片上 */
	private void setAnimation(Context context, int animRes) {
		// Zero means no animation; the image stays empty.
		if (animRes == 0) {
			return;
		}
		String root = null;
		XmlResourceParser parser = context.getResources().getXml(animRes);
		try {
			int type;
			// Skips the XML prolog to reach the root element, or stops at the end of an empty
			// document, leaving root null.
			while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
				// 找根元素
			}
			if (type == XmlPullParser.START_TAG) {
				root = parser.getName();
			}
		} catch (Exception e) {
			// Unreadable XML becomes an IllegalArgumentException naming the resource id; the
			// parser is closed either way.
			throw new IllegalArgumentException("bad animation resource " + animRes, e);
		} finally {
			parser.close();
		}
		// A null root falls through to the tween branch.
		if ("animation-list".equals(root)) {
			Drawable drawable = context.getResources().getDrawable(animRes);
			animView.setBackground(drawable);
		} else {
			tween = AnimationUtils.loadAnimation(context, animRes);
		}
	}

	public void setText(String msg) {
		messageView.setText(msg);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Only one of the two animation kinds is ever set up, so only one of them is started.
		if (animView.getBackground() instanceof AnimationDrawable) {
			((AnimationDrawable) animView.getBackground()).start();
		} else if (tween != null) {
			animView.startAnimation(tween);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (animView.getBackground() instanceof AnimationDrawable) {
			((AnimationDrawable) animView.getBackground()).stop();
		}
		// Clears the tween so it stops and is applied again on the next show.
		animView.clearAnimation();
	}

	private static int dp(Context context, int dp) {
		// Converts dp to pixels using the screen density; 16dp at density 2 is 32px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
}
