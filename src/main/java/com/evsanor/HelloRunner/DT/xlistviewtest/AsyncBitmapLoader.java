package com.evsanor.HelloRunner.DT.xlistviewtest;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 异步加载图片：内存里有（软引用缓存）就直接返回；没有就返回 null，
 * 在后台线程下载（http 地址）或读文件（本地路径），拿到后在主线程调用 ImageCallBack.imageLoad
 */
public class AsyncBitmapLoader {

	public interface ImageCallBack {
		void imageLoad(ImageView imageView, Bitmap bitmap);
	}

	private static final String TAG = "AsyncBitmapLoader";

	private final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public Bitmap loadBitmap(final ImageView imageView, final String imageURL, final ImageCallBack imageCallBack) {
		if (imageURL == null) {
			return null;
		}
		synchronized (imageCache) {
			SoftReference<Bitmap> reference = imageCache.get(imageURL);
			if (reference != null) {
				Bitmap bitmap = reference.get();
				if (bitmap != null) {
					return bitmap;
				}
				imageCache.remove(imageURL);
			}
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(imageURL);
				if (bitmap == null) {
					return;
				}
				synchronized (imageCache) {
					imageCache.put(imageURL, new SoftReference<Bitmap>(bitmap));
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						imageCallBack.imageLoad(imageView, bitmap);
					}
				});
			}
		}).start();
		return null;
	}

	private Bitmap fetch(String path) {
		if (!path.startsWith("http")) {
			return BitmapFactory.decodeFile(path);
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(path).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, "HTTP " + conn.getResponseCode() + " for " + path);
				return null;
			}
			InputStream is = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			Log.w(TAG, "cannot load " + path, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
