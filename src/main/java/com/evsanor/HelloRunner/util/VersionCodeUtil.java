/*
 * Looks up the installed package info for the running app's own package name and returns its
 * versionName.
 */
package com.evsanor.HelloRunner.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用版本
 */
public class VersionCodeUtil {

	/** 版本名，取不到时返回"" */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
