/*
 * Keeps MainActivity's shit_cover view in step with the sliding menu: it is shown while the menu
 * opens or is open, and hidden when the menu starts to close. The touch mode above is set to
 * margin on both open and close.
 */
package com.evsanor.HelloRunner.listener;

import android.view.View;

import com.evsanor.HelloRunner.activity.MainActivity;
import com.slidingmenu.lib.SlidingMenu;

public class SlidingListener implements SlidingMenu.OnCloseListener, SlidingMenu.OnClosedListener,
		SlidingMenu.OnOpenListener, SlidingMenu.OnOpenedListener {

	private static SlidingListener SLIDING_LISTENER;
	private SlidingMenu slidingMenu;

	private MainActivity mainActivity;

	/**
	 * One listener is shared; each call binds it to the caller's menu and activity, so a
	 * recreated MainActivity gets its own cover toggled.
	 */
	public synchronized static SlidingListener getInstance(
			SlidingMenu slidingMenu, MainActivity mainActivity) {
		if (SLIDING_LISTENER == null) {
			SLIDING_LISTENER = new SlidingListener();
		}
		SLIDING_LISTENER.slidingMenu = slidingMenu;
		SLIDING_LISTENER.mainActivity = mainActivity;
		return SLIDING_LISTENER;
	}

	@Override
	public void onClose() {
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// pop2 is only checked for null here; the back handling itself is left to MainActivity's
		// onBackPressed.
		if (mainActivity.pop2 != null) {
			mainActivity.onBackPressed();
		}
		mainActivity.shit_cover.setVisibility(View.GONE);
	}

	/**
	 * onClosed does nothing, because the cover was already hidden in onClose.
	 */
	@Override
	public void onClosed() {
	}

	@Override
	public void onOpen() {
		mainActivity.shit_cover.setVisibility(View.VISIBLE);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	}

	@Override
	public void onOpened() {
		mainActivity.shit_cover.setVisibility(View.VISIBLE);
	}

}
