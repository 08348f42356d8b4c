/* Stand-in for the nobrain AndroidPermissions library's Result: for a request code registered with
 * addPermissions/putActions, result(...) looks at the grant results of those permissions (a permission the
 * answer leaves out is asked of the platform) and calls the granted action when all are granted, otherwise
 * the denied action with the granted and the not granted ones. An unregistered request code does nothing. */
package com.nobrain.android.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Result {

	public interface Action0 {
		void call();
	}

	public interface Action1 {
		void call(String[] hasPermissions, String[] noPermissions);
	}

	private final Activity activity;
	private final Map<Integer, String[]> permissionsByCode = new HashMap<Integer, String[]>();
	private final Map<Integer, Action0> grantedActions = new HashMap<Integer, Action0>();
	private final Map<Integer, Action1> deniedActions = new HashMap<Integer, Action1>();

	Result(Activity activity) {
		this.activity = activity;
	}

	public Result addPermissions(int requestCode, String... permissions) {
		permissionsByCode.put(requestCode, permissions == null ? new String[0] : permissions);
		return this;
	}

	public Result putActions(int requestCode, Action0 granted, Action1 denied) {
		grantedActions.put(requestCode, granted);
		deniedActions.put(requestCode, denied);
		return this;
	}

	public void result(int requestCode, String[] permissions, int[] grantResults) {
		String[] wanted = permissionsByCode.get(requestCode);
		if (wanted == null) {
			return;
		}
		List<String> has = new ArrayList<String>();
		List<String> no = new ArrayList<String>();
		for (String permission : wanted) {
			if (isGranted(permission, permissions, grantResults)) {
				has.add(permission);
			} else {
				no.add(permission);
			}
		}
		if (no.isEmpty()) {
			Action0 granted = grantedActions.get(requestCode);
			if (granted != null) {
				granted.call();
			}
		} else {
			Action1 denied = deniedActions.get(requestCode);
			if (denied != null) {
				denied.call(has.toArray(new String[has.size()]), no.toArray(new String[no.size()]));
			}
		}
	}

	private boolean isGranted(String permission, String[] permissions, int[] grantResults) {
		if (permissions != null && grantResults != null) {
			for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
				if (permission.equals(permissions[i])) {
					return grantResults[i] == PackageManager.PERMISSION_GRANTED;
				}
			}
		}
		return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
	}
}
