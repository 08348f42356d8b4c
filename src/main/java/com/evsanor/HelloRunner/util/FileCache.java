package com.evsanor.HelloRunner.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片的本地文件缓存(应用缓存目录下的 images 目录)
 */
public class FileCache {

	private File cacheDir;

	public FileCache(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/**
	 * 缓存的文件，没有缓存时返回 null
	 */
	public File getFile(String name) {
		File file = new File(cacheDir, name);
		return file.exists() ? file : null;
	}

	/**
	 * 把图片存为缓存文件(PNG)
	 */
	public void put(String name, Bitmap bitmap) {
		File file = new File(cacheDir, name);
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
		}
	}
}
