package com.evsanor.HelloRunner.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * 欢迎页：在界面上盖一层全屏图片，removeSplashScreen 时按 showwel 指定的动画移走
 */
public class SplashScreen {

	/** 向左滑出 */
	private static final int SLIDE_LEFT = 1;
	/** 向上滑出 */
	private static final int SLIDE_UP = 2;
	/** 淡出 */
	private static final int FADE_OUT = 3;

	private static final long EXIT_DURATION = 500;

	private final Activity activity;
	private Dialog splashDialog;
	private ImageView imageView;
	private int exitAnimation;

	public SplashScreen(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 显示欢迎图片
	 *
	 * @param imageResource 图片资源
	 * @param animation     移走时的动画：1 向左滑出，2 向上滑出，3 淡出，其余直接消失
	 */
	public void showwel(int imageResource, int animation) {
		exitAnimation = animation;
		imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageResource(imageResource);
		imageView.setBackgroundColor(Color.WHITE);

		splashDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		splashDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		splashDialog.setContentView(imageView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		splashDialog.setCancelable(false);
		Window window = splashDialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		}
		splashDialog.show();
	}

	/** 移走欢迎图片（已移走或未显示时不做什么） */
	public void removeSplashScreen() {
		final Dialog dialog = splashDialog;
		if (dialog == null || !dialog.isShowing()) {
			return;
		}
		splashDialog = null;
		Animation animation;
		switch (exitAnimation) {
		case SLIDE_LEFT:
			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f,
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
			break;
		case SLIDE_UP:
			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
			break;
		case FADE_OUT:
			animation = new AlphaAnimation(1f, 0f);
			break;
		default:
			dismiss(dialog);
			return;
		}
		animation.setDuration(EXIT_DURATION);
		animation.setFillAfter(true);
		imageView.startAnimation(animation);
		// 动画结束后关闭（不依赖动画回调，动画没被绘制时也会关闭）
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss(dialog);
			}
		}, EXIT_DURATION);
	}

	private void dismiss(Dialog dialog) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
