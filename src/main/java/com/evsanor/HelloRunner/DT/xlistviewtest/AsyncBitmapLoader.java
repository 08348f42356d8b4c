/*
 * Returns a bitmap from a soft-reference cache keyed by URL. On a miss it returns null and loads
 * the image on a new thread through ImageUtilsOfsh.getBitmap, caches it, then calls the callback
 * on the main thread.
 */
package com.evsanor.HelloRunner.DT.xlistviewtest;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.evsanor.HelloRunner.util.ImageUtilsOfsh;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 异步加载图片：内存里有（软引用缓存）就直接返回；没有就返回 null，
 * 在后台线程下载（http 地址）或读文件（本地路径），拿到后在主线程调用 ImageCallBack.imageLoad
 */
public class AsyncBitmapLoader {

	public interface ImageCallBack {
		void imageLoad(ImageView imageView, Bitmap bitmap);
	}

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
				// A reference that the collector has cleared is dropped, and the image is loaded
				// again.
				imageCache.remove(imageURL);
			}
		}
		// Each miss starts its own thread, so calls for the same URL made before the first load
		// finishes each load it separately.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = ImageUtilsOfsh.getBitmap(imageURL);
				// When the load fails, nothing is cached and the callback is never called.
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
}
