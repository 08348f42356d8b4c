package com.evsanor.HelloRunner.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具：下载网络图片；在公里标记图标上写上公里数
 */
public class BitmapUtil {

	/**
	 * 下载网络图片（在调用者的线程上，不要在主线程调用）
	 *
	 * @return 图片；内容不是图片时为null
	 * @throws IOException 连接失败或服务器没有返回200
	 */
	public static Bitmap getBitmap(String url) throws IOException {
		byte[] data = getBytes(url);
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * 下载网络地址 url 的全部内容（在调用者的线程上）
	 *
	 * @throws IOException 连接失败或服务器没有返回200
	 */
	static byte[] getBytes(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		conn.setDoInput(true);
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " for " + url);
			}
			return ImageUtils.readAll(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 把标记图标缩放到 width x height，并在中央写上数字 number
	 */
	public Bitmap createDrawable(Bitmap marker, int width, int height, int number) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if (marker != null) {
			canvas.drawBitmap(marker, null, new Rect(0, 0, width, height), null);
		}
		String text = String.valueOf(number);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setFakeBoldText(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(Math.min(width, height) * (text.length() > 1 ? 0.45f : 0.55f));
		Paint.FontMetrics fm = paint.getFontMetrics();
		float baseline = height / 2f - (fm.ascent + fm.descent) / 2f;
		canvas.drawText(text, width / 2f, baseline, paint);
		return bitmap;
	}
}
