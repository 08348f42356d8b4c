package com.evsanor.HelloRunner.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 本地文件：应用的文件目录、复制、删除
 */
public class FileUtil {

	/**
	 * 应用存放文件(头像等)的目录
	 */
	public static String filePath(Context context) {
		File dir = context.getFilesDir();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * 复制文件，成功返回 true
	 */
	public static boolean copyFile(String oldPath, String newPath) {
		try {
			InputStream in = new FileInputStream(oldPath);
			try {
				File target = new File(newPath);
				if (target.getParentFile() != null) {
					target.getParentFile().mkdirs();
				}
				OutputStream out = new FileOutputStream(target);
				try {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 删除文件(目录连同其中的文件)
	 */
	public static boolean deleteFile(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		return file.delete();
	}
}
