/*
 * Shows a full-screen welcome image and stores the device id in AppConfig. After a fixed delay it
 * opens the main screen, adds the guide screen on top on the first run only, and closes itself.
 * The first-run flag lives in the "welcomeAndGuide" preferences.
 */
package com.evsanor.HelloRunner.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.customcontrol.GuideActivity;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.DeviceId;

/**
 * 欢迎页：取得设备id，显示欢迎图片后进入主界面；第一次进入时在主界面上再打开引导页。
 * 登录界面发现设备id丢失(进程被回收后重建)时从这里重新启动。
 */
public class WelcomeAndGuideActivity extends Activity {

	/** 欢迎图片显示的时间(毫秒) */
	private static final long WELCOME_MS = 2000;

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires this call before setContentView, which follows a few lines down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageView welcome = new ImageView(this);
		welcome.setScaleType(ImageView.ScaleType.CENTER_CROP);
		welcome.setImageResource(R.drawable.welcome_bj);
		setContentView(welcome);

		// Set synchronously before the delay starts, so AppConfig holds the id before MainActivity
		// is started.
		AppConfig.deviceId = DeviceId.getDeviceId(this);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// If the activity was finished during the 2000 ms wait, nothing is started.
				if (isFinishing()) {
					return;
				}
				startActivity(new Intent(WelcomeAndGuideActivity.this, MainActivity.class));
				SharedPreferences pref = getSharedPreferences("welcomeAndGuide", MODE_PRIVATE);
				if (pref.getBoolean("isFirstIn", true)) {
					// The flag is cleared with commit before the guide starts, so the guide
					// appears only on the first launch.
					pref.edit().putBoolean("isFirstIn", false).commit();
					// Started after MainActivity, so the guide sits on top of it and closing the
					// guide leaves the main screen.
					startActivity(new Intent(WelcomeAndGuideActivity.this, GuideActivity.class));
				}
				finish();
			}
		}, WELCOME_MS);
	}
}
