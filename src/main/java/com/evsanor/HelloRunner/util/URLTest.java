/*
 * Fetches image bytes through HttpUtil and decodes them into a Bitmap.
 */
package com.evsanor.HelloRunner.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按地址下载图片
 */
public class URLTest {

	/**
	 * 下载并解码图片，失败时返回 null
	 */
	public static Bitmap getBitmapFromURL(String url) {
		byte[] data = HttpUtil.getImageBytes(url);
		if (data == null) {
			return null;
		}
		// BitmapFactory also returns null when the bytes are not a decodable image.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
