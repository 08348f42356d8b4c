package com.evsanor.HelloRunner.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

/**
 * 在后台线程下载网络图片，下载完后在主线程显示到 ImageView 上
 * （期间 ImageView 又被用来显示别的地址时不再覆盖）
 */
public class ImageDownloader {

	private static final String TAG = "ImageDownloader";

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public void download(final String url, final ImageView imageView) {
		imageView.setTag(url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap == null) {
					return;
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		}).start();
	}

	private Bitmap load(String url) {
		try {
			return BitmapUtil.getBitmap(url);
		} catch (Exception e) {
			Log.w(TAG, "cannot load " + url, e);
			return null;
		}
	}
}
