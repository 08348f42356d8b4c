/*
 * Application subclass that holds the app-wide instance, a shared OkHttpClient with a 15 s connect
 * timeout and a 30 s read timeout, and the list of open activities. Once init has been called, an
 * uncaught exception finishes every registered activity before the previously installed handler
 * runs.
 */
package com.evsanor.HelloRunner;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.util.ActivityStack;
import com.evsanor.HelloRunner.util.AppConfig;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * 应用：全局上下文、共用的OkHttpClient、打开的界面列表与未捕获异常处理
 */
public class CatchExcep extends Application implements Thread.UncaughtExceptionHandler {

	public static OkHttpClient mOkHttpClient;

	private static CatchExcep instance;

	private final ActivityStack activities = new ActivityStack();

	private Thread.UncaughtExceptionHandler defaultHandler;

	public static CatchExcep getinstance() {
		return instance;
	}

	/**
	 * Usable only after onCreate has set instance; until then instance is null.
	 */
	public static Context getContext() {
		return instance.getApplicationContext();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mOkHttpClient = new OkHttpClient();
		mOkHttpClient.setConnectTimeout(15, TimeUnit.SECONDS);
		mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
		AppConfig.userContract = UserContract.getInstance(this);
	}

	/** 捕获未处理的异常：关闭所有界面后交给系统处理 */
	public void init() {
		// Once a previous handler has been saved, later calls do nothing, so the saved handler is
		// not replaced by this object.
		if (defaultHandler == null) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("CatchExcep", "uncaught exception", ex);
		// Screens are closed first, then the crash is passed on to the saved handler.
		exit();
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** 关闭所有界面 */
	public void exit() {
		activities.finishAll();
	}
}
