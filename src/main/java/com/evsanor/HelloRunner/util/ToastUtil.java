/*
 * Shows short toasts from any thread: ToastShow checks whether the caller is on the main looper
 * and either shows the toast at once or posts the same work to the main thread. The other helpers
 * either funnel into it or manage their own cancel timing.
 */
package com.evsanor.HelloRunner.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.evsanor.HelloRunner.CatchExcep;

/**
 * 提示信息；在后台线程调用时转到主线程显示
 */
public class ToastUtil {

	public static void ToastShow(final Context context, final String text) {
		// Toast needs a thread with a looper, so off the main thread the toast is built inside the
		// posted Runnable and not here.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static void show(Context context, String text) {
		ToastShow(context, text);
	}

	/** 显示提示，duration毫秒后由handler收起 */
	public static void show(Context context, String text, long duration, Handler handler) {
		// Unlike ToastShow, this builds and shows the toast on the calling thread. The handler's
		// thread cancels it after duration milliseconds, which can only shorten the LENGTH_SHORT
		// display.
		final Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.show();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				toast.cancel();
			}
		}, duration);
	}

	public static void showMessage(String text) {
		// Takes its context from CatchExcep, so callers need no context of their own.
		ToastShow(CatchExcep.getContext(), text);
	}
}
