/*
 * Defines the Intent extra keys for the photo chooser: the selection limit and the chosen photo
 * paths.
 */
package com.evsanor.HelloRunner.mutiphotochoser.constant;

public abstract class Constant {

	public static final String EXTRA_PHOTO_LIMIT = "com.ns.mutiphotochoser.extra.PHOTO_LIMIT";
	public static final String EXTRA_PHOTO_PATHS = "com.ns.mutiphotochoser.extra.PHOTO_PATHS";
}
