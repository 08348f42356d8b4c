package com.evsanor.HelloRunner.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片的内存缓存(最近最少使用的先移除，最多占可用内存的1/8)
 */
public class MemoryCache {

	private LruCache<String, Bitmap> cache;

	public MemoryCache() {
		int maxSize = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
		cache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return Math.max(1, value.getRowBytes() * value.getHeight());
			}
		};
	}

	/** 缓存的图片，没有时返回 null */
	public Bitmap get(String name) {
		return name == null ? null : cache.get(name);
	}

	public void put(String name, Bitmap bitmap) {
		if (name != null && bitmap != null) {
			cache.put(name, bitmap);
		}
	}
}
