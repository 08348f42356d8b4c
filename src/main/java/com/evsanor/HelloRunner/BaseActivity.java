/*
 * Forwards every onResume and onPause of each BaseActivity instance to all BackPressHandler
 * objects in a static list, after the framework's own handling has run.
 */
package com.evsanor.HelloRunner;

import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;

public class BaseActivity extends FragmentActivity {

	/**
	 * Static, so one list is shared by all instances and subclasses, and a handler stays in it
	 * until something removes it.
	 */
	public static ArrayList<BackPressHandler> mListeners = new ArrayList<BackPressHandler>();

	@Override
	protected void onResume() {
		super.onResume();
		if (mListeners.size() > 0) {
			for (BackPressHandler handler : mListeners) {
				handler.activityOnResume();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mListeners.size() > 0) {
			for (BackPressHandler handler : mListeners) {
				handler.activityOnPause();
			}
		}
	}

	public interface BackPressHandler {
		public void activityOnResume();
		public void activityOnPause();
	}
}
