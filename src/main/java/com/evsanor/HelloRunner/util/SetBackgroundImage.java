/*
 * Applies the user's chosen background to a view, from a choice stored in the private
 * SharedPreferences file "bg" under the key "background". setBackGround reads the choice with
 * getBG and maps "bg1" to "bg6" to a mipmap resource, or to white for "bg4". A stored value
 * outside that set leaves the view unchanged. When nothing is stored yet, it records "bg1" as the
 * choice but paints this first view with the bg3 resource.
 */
package com.evsanor.HelloRunner.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;

import com.evsanor.HelloRunner.R;

// 背景图片设置
public class SetBackgroundImage {

	public static void changeBackgroundImage(int select) {

	}

	// 从SharedPreferences中 读取背景图片
	public static void setBackGround(Activity activity, View view) {
		String bg = getBG(activity);
		if (bg != null) {
			if ("bg1".equals(bg)) {
				view.setBackgroundResource(R.mipmap.beijing1);
			}
			if ("bg2".equals(bg)) {
				view.setBackgroundResource(R.mipmap.bgz1);
			}
			if ("bg3".equals(bg)) {
				view.setBackgroundResource(R.mipmap.bgz2);
			}
			if ("bg4".equals(bg)) {
				view.setBackgroundColor(Color.WHITE);
			}
			if ("bg5".equals(bg)) {
				view.setBackgroundResource(R.mipmap.bgz4);
			}

			if ("bg6".equals(bg)) {
				view.setBackgroundResource(R.mipmap.bgz5);
			}
		} else {
			saveBackground(activity, "bg1");
			view.setBackgroundResource(R.mipmap.bg3);
		}

	}

	private static String getBG(Activity activity) {

		SharedPreferences sp = activity.getSharedPreferences("bg",
				Context.MODE_PRIVATE);
		String bgString = sp.getString("background", null);
		return bgString;

	}

	public static void saveBackground(Activity activity, String str) {

		SharedPreferences sharedPreferences = activity.getSharedPreferences(
				"bg", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("background", str);
		// commit writes synchronously, so the next getBG already sees the new value.
		editor.commit();
	}

}
