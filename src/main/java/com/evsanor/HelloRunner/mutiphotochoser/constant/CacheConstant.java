/*
 * Holds the name of the directory used for cached images.
 */
package com.evsanor.HelloRunner.mutiphotochoser.constant;

public abstract class CacheConstant {

	public static final String IMAGE_CACHE_DIRECTORY = "images";
}
