/*
 * Applies a saved background image to a view. A name stored under "background" in the "bg"
 * preferences is matched against bg1 to bg6 and mapped to the drawable of the same name.
 * saveBackground() writes that name, and setBackGround() reads it through getBG().
 */
package com.evsanor.HelloRunner.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import com.evsanor.HelloRunner.R;

public class SetBackgroundImage {

	public static void changeBackgroundImage(int position){
	}


	public static void setBackGround(Activity activity, View view) {
		String background = getBG(activity);
		// A stored name outside bg1 to bg6 matches no branch and leaves the view's background
		// unchanged.
		if (background != null) {
			if ("bg1".equals(background)) {
				view.setBackgroundResource(R.drawable.bg1);
			}
			if ("bg2".equals(background)) {
				view.setBackgroundResource(R.drawable.bg2);	
			}
			if ("bg3".equals(background)) {
				view.setBackgroundResource(R.drawable.bg3);					
			}
			if ("bg4".equals(background)) {
				view.setBackgroundResource(R.drawable.bg4);						
			}
			if ("bg5".equals(background)) {
				view.setBackgroundResource(R.drawable.bg5);						
			}
			if ("bg6".equals(background)) {
				view.setBackgroundResource(R.drawable.bg6);						
			}
		} else {
			saveBackground(activity,"bg1");
			view.setBackgroundResource(R.drawable.bg3);	
		}	
	}

	public static void saveBackground(Activity activity, String name) {
		// Mode 0 is private mode. commit() writes synchronously, so a getBG() call right after
		// sees the new name.
		SharedPreferences preferences = activity.getSharedPreferences("bg", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("background", name);
		editor.commit();
	}
	
	private static String getBG(Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences("bg", 0);
		// Returns null when nothing was ever saved, which sends setBackGround() into its default
		// branch.
		String pref = prefs.getString("background", null);
		return pref;
	}
}
