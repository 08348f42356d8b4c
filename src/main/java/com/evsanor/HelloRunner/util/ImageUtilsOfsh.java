package com.evsanor.HelloRunner.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.evsanor.HelloRunner.CatchExcep;

import java.io.File;

/**
 * 网络图片的下载与本地保存（第三方登录头像等）
 */
public class ImageUtilsOfsh {

	private static final String TAG = "ImageUtilsOfsh";

	/**
	 * 网络图片在本地保存时的完整路径：应用缓存目录 images/ 下，文件名由地址算出（同一地址总是同一文件）
	 */
	public static String getImageFullName(String url) {
		String name = url == null ? "" : url;
		int q = name.indexOf('?');
		if (q >= 0) {
			name = name.substring(0, q);
		}
		String last = name.substring(name.lastIndexOf('/') + 1);
		int dot = last.lastIndexOf('.');
		String ext = dot > 0 && last.length() - dot <= 5 ? last.substring(dot) : ".jpg";
		File dir = new File(CatchExcep.getContext().getCacheDir(), "images");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, Integer.toHexString(String.valueOf(url).hashCode()) + ext).getAbsolutePath();
	}

	/** 把图片存成 path 文件（扩展名 .png 存 PNG，其余存 JPEG） */
	public static void saveBitmap(String path, Bitmap bitmap) {
		if (path == null || bitmap == null) {
			return;
		}
		File file = new File(path);
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		ImageUtils.save(bitmap, file, path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG);
	}

	/** 读取网络图片的全部字节 */
	public static byte[] getImage(String url) throws Exception {
		return BitmapUtil.getBytes(url);
	}

	/** 取图片：http 地址从网络下载，其余当作本地文件路径；取不到时为 null */
	public static Bitmap getBitmap(String path) {
		if (path == null) {
			return null;
		}
		if (path.startsWith("http")) {
			try {
				return BitmapUtil.getBitmap(path);
			} catch (Exception e) {
				Log.w(TAG, "cannot load " + path, e);
				return null;
			}
		}
		return BitmapFactory.decodeFile(path);
	}
}
