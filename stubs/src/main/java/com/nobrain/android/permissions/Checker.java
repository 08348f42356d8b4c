/* Stand-in for the nobrain AndroidPermissions library's Checker: check() asks the platform
 * (ContextCompat.checkSelfPermission) for each permission and calls the "has" action with all of them when
 * all are granted, otherwise the "no" action with the ones not granted. */
package com.nobrain.android.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class Checker {

	public interface Action0 {
		void call(String[] permissions);
	}

	public interface Action1 {
		void call(String[] permissions);
	}

	private final Context context;
	private String[] permissions = new String[0];
	private Action0 hasAction;
	private Action1 noAction;

	Checker(Context context) {
		this.context = context;
	}

	public Checker permissions(String... permissions) {
		this.permissions = permissions == null ? new String[0] : permissions;
		return this;
	}

	public Checker hasPermissions(Action0 action) {
		hasAction = action;
		return this;
	}

	public Checker noPermissions(Action1 action) {
		noAction = action;
		return this;
	}

	public void check() {
		List<String> denied = new ArrayList<String>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				denied.add(permission);
			}
		}
		if (denied.isEmpty()) {
			if (hasAction != null) {
				hasAction.call(permissions);
			}
		} else if (noAction != null) {
			noAction.call(denied.toArray(new String[denied.size()]));
		}
	}
}
