/*
 * Toggles a SlidingMenu when a touch on a view becomes a mostly horizontal leftward drag longer
 * than minSlidingDistance pixels, measured in raw screen coordinates from the ACTION_DOWN point.
 * onTouch always returns false, so the view still handles the event itself.
 */
package com.evsanor.HelloRunner.listener;

import android.view.MotionEvent;
import android.view.View;

import com.slidingmenu.lib.SlidingMenu;

public class SlidingMenuOnTouchListener implements View.OnTouchListener {

	private int minSlidingDistance = 50;
	private int startX;
	private int startY;
	private long lastTime = 0;
	private SlidingMenu slidingMenu;
	private static SlidingMenuOnTouchListener listener;

	public SlidingMenuOnTouchListener(SlidingMenu slidingMenu) {
		this.slidingMenu = slidingMenu;
	}

	public synchronized static SlidingMenuOnTouchListener getInstance(
			SlidingMenu slidingMenu) {
		// The first call fixes the instance and its menu; later calls return it without rebinding.
		if (listener == null) {
			listener = new SlidingMenuOnTouchListener(slidingMenu);
			listener.slidingMenu = slidingMenu;
		}
		return listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = (int) event.getRawX(); // 获取触摸事件触摸位置的原始X坐标
			startY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int currentX = (int) event.getRawX();
			int currentY = (int) event.getRawY();
			int disX = currentX - startX; // 计算路程
			int disY = currentY - startY; // 计算路程

			// 比较X方向与Y方向所经历的路程，只处理X方向偏大的划动
			if (Math.abs(disX) > Math.abs(disY)) {
				// 如果向左划动且路程大于最小距离，则切换slidingMenu
				if (disX < -minSlidingDistance) {
					// For example, a touch goes down at x=300 and moves to x=240 with 10 pixels of
					// vertical drift. disX is -60, which outweighs disY and passes -50, so the
					// menu toggles.
					slidingMenuToggle(v);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return false;
	}

	// 两次切换之间至少间隔一秒
	private void slidingMenuToggle(View v) {
		// lastTime minus now below -1000 means more than a second has passed; a lastTime of 0 lets
		// the first toggle through.
		if (lastTime - System.currentTimeMillis() < -1000 || lastTime == 0) {
			lastTime = System.currentTimeMillis();
			slidingMenu.toggle(true);
		}
	}
}
