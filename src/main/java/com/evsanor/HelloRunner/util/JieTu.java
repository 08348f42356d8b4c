package com.evsanor.HelloRunner.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截图：把界面画成图片（保存在 bitmap 里）并存成 PNG 文件
 */
public class JieTu {

	private static final String TAG = "JieTu";

	/** 最近一次截图 */
	public static Bitmap bitmap;

	/** 截取 view 当前的样子到 bitmap，并存到 path */
	public static void captureScreen(View view, String path) {
		int w = view.getWidth();
		int h = view.getHeight();
		if (w <= 0 || h <= 0) {
			Log.w(TAG, "view not laid out, nothing captured");
			return;
		}
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		savePic(bitmap, path);
	}

	/** 把图片存成 PNG 文件 fileName；目录不存在时先建目录，写不了时只记日志 */
	public static void savePic(Bitmap b, String fileName) {
		if (b == null || fileName == null) {
			return;
		}
		File file = new File(fileName);
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (IOException e) {
			Log.w(TAG, "cannot save screenshot to " + fileName, e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.w(TAG, "close " + fileName, e);
				}
			}
		}
	}
}
