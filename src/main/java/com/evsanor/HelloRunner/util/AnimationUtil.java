package com.evsanor.HelloRunner.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 控件移出/收起的动画。动画结束后控件停在结束的位置。
 * 参数：duration 时长(毫秒)，startOffset 延迟(毫秒)，repeatCount 重复次数。
 */
public class AnimationUtil {

	/**
	 * 水平滑出：toLeft 为 true 时向左移出，否则向右，移动距离为父控件的宽度
	 */
	public void standardSlideView(View view, boolean toLeft, int duration, int startOffset, int repeatCount) {
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, toLeft ? -1f : 1f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		start(view, animation, duration, startOffset, repeatCount, true);
	}

	/**
	 * 垂直滑出：toTop 为 true 时向上移出，否则向下，移动距离为父控件的高度
	 */
	public void verticalSlideView(View view, boolean toTop, int duration, int startOffset, int repeatCount) {
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, toTop ? -1f : 1f);
		start(view, animation, duration, startOffset, repeatCount, true);
	}

	/**
	 * 缩放：从 (fromX, fromY) 缩放到 (toX, toY)，中心点 (pivotX, pivotY) 以控件自身大小的比例计；
	 * fillAfter 为 true 时结束后保持缩放后的样子
	 */
	public void scaleAnimationView(View view, boolean fillAfter, int duration, int startOffset, int repeatCount,
			float fromX, float toX, float fromY, float toY, float pivotX, float pivotY) {
		ScaleAnimation animation = new ScaleAnimation(fromX, toX, fromY, toY,
				Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
		start(view, animation, duration, startOffset, repeatCount, fillAfter);
	}

	private void start(View view, Animation animation, int duration, int startOffset, int repeatCount,
			boolean fillAfter) {
		animation.setDuration(duration);
		animation.setStartOffset(startOffset);
		animation.setRepeatCount(repeatCount);
		animation.setFillAfter(fillAfter);
		view.startAnimation(animation);
	}
}
