package com.evsanor.HelloRunner.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示
 */
public class T {

	public static void showShort(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
