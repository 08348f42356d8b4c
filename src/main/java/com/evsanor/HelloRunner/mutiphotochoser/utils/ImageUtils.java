/*
 * Decodes a local image file scaled down for a target size and shows it in an ImageView.
 */
package com.evsanor.HelloRunner.mutiphotochoser.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * 本地图片的显示
 */
public class ImageUtils {

	/**
	 * 按 width x height 采样读取本地图片 path 并显示在 imageView 上（不会整张读进内存）；
	 * 读不出图片时清空 imageView
	 */
	public static void setBitmap(String path, ImageView imageView, int width, int height) {
		Bitmap bitmap = null;
		if (path != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// A bounds-only decode fills outWidth and outHeight without allocating pixels.
			BitmapFactory.decodeFile(path, options);
			int sample = 1;
			// Doubles the sample while the halved image still covers the target. For 4000x3000
			// into 300x300 the sample goes 2, 4, 8. It stops because 4000/16 = 250 < 300, so the
			// image decodes at 500x375.
			while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width
					&& options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			bitmap = BitmapFactory.decodeFile(path, options);
		}
		imageView.setImageBitmap(bitmap);
	}
}
