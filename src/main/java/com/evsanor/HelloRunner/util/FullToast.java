/*
 * Shows a bitmap as a centered toast in an ImageView capped at the given width and height.
 */
package com.evsanor.HelloRunner.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

//全屏通知图片
public class FullToast {
	public static void showToast(Activity act, int length, int width,
			int high, Bitmap bitmap) {
		Toast toast = new Toast(act);
		toast.setGravity(
				Gravity.CENTER | Gravity.CENTER, 0, 0);
		ImageView imageCodeProject = new ImageView(act);
		imageCodeProject.setMaxHeight(high);
		imageCodeProject.setMaxWidth(width);
		imageCodeProject
				.setImageBitmap(bitmap);
		toast.setView(imageCodeProject);
		// length % 2 maps even values to 0, Toast.LENGTH_SHORT, and positive odd values to 1,
		// Toast.LENGTH_LONG; a length of 3 gives a long toast.
		toast.setDuration(length % 2);
		toast.show();
	}
}
