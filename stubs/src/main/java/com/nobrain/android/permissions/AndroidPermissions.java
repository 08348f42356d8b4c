/* Stand-in for the nobrain AndroidPermissions library's entry point: check(...) builds a permission check
 * against the platform, result(...) sorts out the answer of a permission request. */
package com.nobrain.android.permissions;

import android.app.Activity;
import android.content.Context;

public class AndroidPermissions {

	public static Checker check(Context context) {
		return new Checker(context);
	}

	public static Result result(Activity activity) {
		return new Result(activity);
	}
}
