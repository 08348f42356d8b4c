/*
 * Runs one step-counting session: a countdown dialog ticks with a sound, then the activity starts
 * and binds StepService and begins a wall-clock timer. The service reports steps, pace, distance,
 * speed and calories through mCallback; each value becomes a Message that mHandler1 turns into
 * text on the main thread. A busy background loop advances the hour/minute/second fields and asks
 * mHandler to redraw the timer, while the map follows the user through AMap location updates.
 * Finishing builds an ExerciseLog, uploads it on a worker thread with retries, keeps any unsent
 * record in the "data_net" preferences, and moves on to StepResultActivity.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.location.Location;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.customcontrol.DialogFullScreen;
import com.evsanor.HelloRunner.customcontrol.TheSensorSpeedListener;
import com.evsanor.HelloRunner.model.ExerciseLog;
import com.evsanor.HelloRunner.pedometer.CaloriesNotifier;
import com.evsanor.HelloRunner.pedometer.PedometerSettings;
import com.evsanor.HelloRunner.pedometer.StepService;
import com.evsanor.HelloRunner.pedometer.Utils;
import com.evsanor.HelloRunner.service.ExerciseLogService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.DateUtil;
import com.evsanor.HelloRunner.util.IDCard;
import com.evsanor.HelloRunner.util.JieTu;
import com.evsanor.HelloRunner.util.NetworkUtil;
import com.evsanor.HelloRunner.util.StringUtil;
import com.evsanor.HelloRunner.util.SysApplication;
import com.evsanor.HelloRunner.util.TimeUtil;
import com.evsanor.HelloRunner.util.ViewUtil;

import java.math.BigDecimal;
import java.util.HashMap;

public class StartStepActivity extends Activity implements LocationSource,
		AMapLocationListener, View.OnClickListener,TheSensorSpeedListener {
	private static final String TAG = "Pedometer";
	private SharedPreferences mSettings;
	private PedometerSettings mPedometerSettings;
	private Utils mUtils;

	private int mStepValue;
	private int mPaceValue;
	private double mDistanceValue;
	private float mSpeedValue;
	private double mCaloriesValue;
	private float mDesiredPaceOrSpeed;
	private int mMaintain;
	private boolean mIsMetric;
	private float mMaintainInc;
	private boolean mQuitting = false;
	private boolean mIsRunning;
	private String Remark;
	private String StepTime;
	public String timer;
	private TextView txtStepSD;
	private TextView txtStep;
	private TextView txtJishi;
	private RelativeLayout layoutJs;
	private LinearLayout layoutContent;
	private ImageView imgBack;
	private TextView txtLine;
	private TextView txtTimer;
	private TextView txtJs;
	private TextView txtTk;
	private Button btnStop;
	private Button btnOver;
	private ProgressDialog dialog;

	// 地图
	private MapView mapView;
	private com.amap.api.maps.AMap aMap;
	private UiSettings uiSettings;
	private LocationManagerProxy mAMapLocationManager;
	private LocationSource.OnLocationChangedListener mListener;

	private ExerciseLogService exerciseLogService;

	/**
	 * Divisor applied to distance and speed before display only; 1, as the step service reports
	 * kilometres and km/h already.
	 */
	private double milesToKilometers = 1;
	private final static int STEPS_MSG = 1;
	private final static int PACE_MSG = 2;
	private final static int DISTANCE_MSG = 3;
	private final static int SPEED_MSG = 4;
	private final static int CALORIES_MSG = 5;

	boolean bbbb = false;

	private ImageView jietu; // 截图
	int width1, height1;

	// 计时

	private static long aboveTime = 0;
	private boolean start = true, stop = false;
	private int second = 0, minute = 0, hour = 0;

	private boolean isStart = true;

	private int flog = 3; // 3，2，1

	/** The main service, which interacts with the step counter */
	private StepService mService;
	private boolean mBound = false;
	/**
	 * Once bound, the service gets mCallback so its updates reach this screen. mService stays null
	 * until this runs, so stopStepService does nothing if the session ends before the connection
	 * arrives.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = ((StepService.StepBinder) service).getService();
			mService.registerCallback(mCallback);
			mService.reloadSettings();
		}

		// Android calls this only when the connection is lost, not on unbindService, so after a
		// normal unbind mService keeps its last reference.
		public void onServiceDisconnected(ComponentName className) {
			mService = null;
		}
	};

	/**
	 * Each value is packed into Message.arg1, an int. Floats are first scaled by 1000 and
	 * truncated, keeping three decimals: a distance of 1.2345 travels as 1234 and is read back as
	 * 1.234.
	 */
	private StepService.ICallback mCallback = new StepService.ICallback() {
		public void stepsChanged(int value) {
			mHandler1.sendMessage(mHandler1.obtainMessage(STEPS_MSG, value, 0));
		}

		public void paceChanged(int value) {
			mHandler1.sendMessage(mHandler1.obtainMessage(PACE_MSG, value, 0));
		}

		public void distanceChanged(float value) {
			mHandler1.sendMessage(mHandler1.obtainMessage(DISTANCE_MSG,
					(int) (value * 1000), 0));
		}

		public void speedChanged(float value) {
			mHandler1.sendMessage(mHandler.obtainMessage(SPEED_MSG,
					(int) (value * 1000), 0));
		}

		// Only the integer part is sent, but the handler ignores arg1 for calories and reads
		// CaloriesNotifier.mCalories instead.
		public void caloriesChanged(float value) {
			mHandler1.sendMessage(mHandler1.obtainMessage(CALORIES_MSG,
					(int) (value), 0));
		}
	};

	/**
	 * Runs on the main thread, which owns the views. It stores each value in its field as well,
	 * because getModel and onSaveInstanceState read these fields rather than the text views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STEPS_MSG:
				mStepValue = (int) msg.arg1;
				txtStep.setText("" + mStepValue);
				break;
			case PACE_MSG:
				mPaceValue = msg.arg1;
				if (mPaceValue <= 0) {
					txtStepSD.setText("0");
				} else {
					txtStepSD.setText("" + mPaceValue);
				}
				break;
			case DISTANCE_MSG:
				// Undoes the x1000 scaling done in mCallback.
				mDistanceValue = ((int) msg.arg1) / 1000f;
				if (mDistanceValue <= 0) {

					txtLine.setText("0");
				} else {
					// Converts the received distance with milesToKilometers, rounds to three
					// places, then shows the first four characters. For example, 1.34989 km
					// becomes 1.35, then "1.3500000", then "1.35". The "00000" padding
					// keeps substring(0, 4) in range when the rounded value prints short.
					BigDecimal bigDistance = new BigDecimal(mDistanceValue / milesToKilometers);
					double distance = bigDistance.setScale(3,
							BigDecimal.ROUND_HALF_UP).doubleValue();
					txtLine.setText((distance + "00000").substring(0, 4));
				}
				break;
			case SPEED_MSG:
				mSpeedValue = ((int) msg.arg1) / 1000f;
				if (mSpeedValue <= 0) {
					txtJs.setText("0");
				} else {
					// Truncates to four characters rather than rounding: 1.6198… km/h
					// shows "1.61". The trailing spaces keep substring(0, 4) in range for short
					// strings.
					txtJs.setText((mSpeedValue / milesToKilometers + 1.0E-6f
							+ "   ").substring(0, 4));
				}
				break;
			case CALORIES_MSG:
				// The shared calorie total is used, so a value of 123.46 there shows as 123.5
				// after the rounding below, whatever arg1 held.
				mCaloriesValue = CaloriesNotifier.mCalories;
				if (mCaloriesValue <= 0) {
					txtTk.setText("0");
				} else {
					// Multiplying by 10, rounding and dividing by 10.0 keeps one decimal place:
					// 123.46 becomes 1234.6, then 1235, then 123.5.
					mCaloriesValue = Math.round(mCaloriesValue * 10) / 10.0;
					txtTk.setText("" + mCaloriesValue);
				}
				break;
			default:
				super.handleMessage(msg);
			}
		}

	};



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		// 获取程序的分辨率大小
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width1 = dm.widthPixels;
		height1 = dm.heightPixels;
		// This preference file holds at most one pending upload, a serialized ExerciseLog under
		// the key "data".
		preferences = getSharedPreferences("data_net", Context.MODE_PRIVATE);
		editor = preferences.edit();
		// Kept so setPedometer can tell a recreated activity, which has saved state, from a fresh
		// start, which has none.
		bundle = savedInstanceState;
		if (null != savedInstanceState) {
			mStepValue = savedInstanceState.getInt("mStepValue");
			mPaceValue = savedInstanceState.getInt("mPaceValue");
			mSpeedValue = savedInstanceState.getFloat("mSpeedValue");
			mDistanceValue = savedInstanceState.getDouble("mDistanceValue");
			mCaloriesValue = savedInstanceState.getDouble("mCaloriesValue");
			timer = savedInstanceState.getString("timer");
		}
		setContentView(R.layout.activity_start_step);
		SysApplication.getInstance().addActivity(this);
		init(savedInstanceState);
		djs_dialog_create();
	}

	/**
	 * 倒计时dialog
	 */
	DialogFullScreen dialogful;

	/**
	 * The dialog is shown only while MainActivity.b_d is false, and the flag is set so later
	 * sessions skip it. The countdown runnable is posted either way, so the pedometer and timer
	 * still start about four seconds later; only the sound depends on the dialog showing.
	 */
	private void djs_dialog_create() {
		dialogful = new DialogFullScreen(this,
				R.style.Dialog_Fullscreen);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view1 = inflater.inflate(R.layout.dialog_daojishi, null);
		dialogful.setContentView(view1);
		if (!MainActivity.b_d) {
			dialogful.show();
			MainActivity.b_d = true;
		}

		tvv = (TextView) view1.findViewById(R.id.daojishi_shuzi);
		handler11.postDelayed(runnable, 1000);
	}

	int i = 3;
	public SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM,5);
	public HashMap<Integer, Integer> soundMap = new HashMap<Integer, Integer>();

	/**
	 * Must run on the main thread, because it dismisses the progress dialog; it is reached from
	 * mHandler messages 3 and 4. Unbinding is skipped when no binding is held, because pausing
	 * already unbound, and unbindService on an unbound connection throws.
	 */
	private void goIntent() {
		dialog.dismiss();
		// Clears the session's step, pace, distance, speed and calorie preferences before the
		// service is released.
		AppConfig.isClearExerciseLog = true;
		clearSharedPreferences();
		if (mService != null) {
			mService.resetValues();
		}
		if (mBound) {
			unbindStepService();
			stopStepService();
		}
		mQuitting = true;
		Intent intent = new Intent(StartStepActivity.this,
				StepResultActivity.class);
		// The "state" extra is sent only on this path; the offline path in CreateExerciseLog
		// starts the result screen without it.
		Bundle bundle = new Bundle();
		bundle.putString("state", "1");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	Bundle bundle = null;

	/**
	 * commit() writes synchronously, so the zeroed counters are on disk before the service is
	 * unbound and stopped.
	 */
	private void clearSharedPreferences() {
		SharedPreferences state = getSharedPreferences("state", 0);
		SharedPreferences.Editor stateEditor = state.edit();
		stateEditor.putInt("steps", 0);
		stateEditor.putInt("pace", 0);
		stateEditor.putFloat("distance", 0);
		stateEditor.putFloat("speed", 0);
		stateEditor.putFloat("calories", 0);
		stateEditor.commit();
	}

	/**
	 * Minutes and seconds are zero-padded and hours are not: 1 h 5 min 7 s shows "1:05:07".
	 */
	private void setTimer() {
		timer = String.format("%s:%s:%s", hour, //
				minute < 10 ? "0" + minute : "" + minute,//
				second < 10 ? "0" + second : ""
						+ second);
		// Hands the elapsed time to the calorie code in minutes: 1:05:07 gives 60 + 5 + 7/60,
		// about 65.12.
		CaloriesNotifier.time = (double) hour * 60 + minute + second / 60.0;
		txtTimer.setText(timer);
	}

	/**
	 * Spins without sleeping until onDestroy clears start. A tick happens once more than 1000 ms
	 * have passed since aboveTime, and aboveTime then moves to that moment, so each second is
	 * counted slightly late rather than early. aboveTime is static, so its value carries over to
	 * the next instance of this activity.
	 */
	private void startStep() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (start) {
					// While paused, aboveTime is not updated. On resume the first pass sees a gap
					// over 1000 ms and counts exactly one second, so paused time is otherwise left
					// out.
					if (!stop) {
						tStart = System.currentTimeMillis();
						if (aboveTime == 0) {
							aboveTime = System.currentTimeMillis();
						}
						if ((tStart - aboveTime) > 1000) {
							second++;
							// Seconds roll into minutes at 60, and minutes into hours at 60:
							// 0:59:59 becomes 1:00:00.
							if (second >= 60) {
								minute++;
								second = 0;
							}
							if (minute >= 60) {
								minute = 0;
								hour++;
							}
							Message msg = new Message();
							msg.what = 2;
							// The counters change on this thread, but the text is set by mHandler
							// on the main thread.
							mHandler.sendMessage(msg);
							aboveTime = tStart;
						}
					}
				}
			}
		}).start();
	}

	private void setJishi() {

		MyThead myThead = new MyThead();
		thread = new Thread(myThead);
		thread.start();

	}

	/**
	 * Decrements flog once a second and posts message 1 until isStart is false. mHandler then
	 * shows the digit, "go" at zero, and starts the session when flog goes negative.
	 */
	class MyThead implements Runnable {
		@Override
		public void run() {
			while (isStart) {
				try {

					Thread.sleep(1000);
					flog--;
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}
	}

	Thread thread;

	/**
	 * A fresh start with the service marked as not running and isNewStart true both starts and
	 * binds the service. If the service is marked as running, it is only bound. A recreation with
	 * saved state and no running service does neither. The saved running flag is cleared only on a
	 * fresh start.
	 */
	private void setPedometer() {

		if (bundle == null) {
			mStepValue = 0;
			mPaceValue = 0;
		}
		mUtils = Utils.getInstance();
		mSettings = PreferenceManager.getDefaultSharedPreferences(this);
		mPedometerSettings = new PedometerSettings(mSettings);
		mUtils.setSpeak(mSettings.getBoolean("speak", false));
		// Read from preferences whether the service was running
		mIsRunning = mPedometerSettings.isServiceRunning();
		// Start the service if this is considered to be an application start
		if (!mIsRunning && mPedometerSettings.isNewStart()
				&& bundle == null) {
			startStepService();
			bindStepService();
		} else if (mIsRunning) {
			bindStepService();
		}
		if (bundle == null) {
			mPedometerSettings.clearServiceRunning();
		}
	}

	/**
	 * The mIsRunning guard keeps a second call in the same session from starting the service
	 * again.
	 */
	private void startStepService() {
		if (!mIsRunning) {
			mIsRunning = true;
			startService(new Intent(StartStepActivity.this, StepService.class));
		}
	}

	private void bindStepService() {
		// mBound records whether binding succeeded, and the unbind paths check it. The two flags
		// are separate bits, so adding them equals OR-ing them.
		mBound = bindService(new Intent(StartStepActivity.this,
				StepService.class), mConnection,
				Context.BIND_AUTO_CREATE + Context.BIND_DEBUG_UNBIND);
	}

	private void unbindStepService() {
		// mBound is cleared before unbinding, so a second call does nothing instead of unbinding
		// twice.
		if (mBound) {
			mBound = false;
			unbindService(mConnection);
		}
	}

	private void stopStepService() {
		// Depends on mService being set, that is, on the connection having been delivered at least
		// once.
		if (mService != null) {
			stopService(new Intent(StartStepActivity.this,
					StepService.class));
		}
	}

	private void init(Bundle savedInstanceState) {
		AppConfig.isClearExerciseLog = false;
		jietu = (ImageView) findViewById(R.id.img_jietu);
		exerciseLogService = new ExerciseLogService();
		txtStep = (TextView) findViewById(R.id.text_Step_start);
		txtJishi = (TextView) findViewById(R.id.text_jishi_start);
		layoutJs = (RelativeLayout) findViewById(R.id.id_jishi_start);
		layoutContent = (LinearLayout) findViewById(R.id.id_content_start);

		imgBack = (ImageView) findViewById(R.id.img_back_start);
		imgBack.setImageResource(R.drawable.back);
		imgBack.setOnClickListener(this);

		txtLine = (TextView) findViewById(R.id.text_line_start);
		txtTimer = (TextView) findViewById(R.id.text_timer_start);
		txtJs = (TextView) findViewById(R.id.text_jsSudu_start);
		txtStepSD = (TextView) findViewById(R.id.text_stepsd_start);
		txtTk = (TextView) findViewById(R.id.text_tk_start);

		btnStop = (Button) findViewById(R.id.btn_stop_start);
		btnOver = (Button) findViewById(R.id.btn_over_start);
		btnStop.setOnClickListener(this);
		btnOver.setOnClickListener(this);

		jietu.setOnClickListener(this);
		// 地图
		mapView = (MapView) findViewById(R.id.map_step_start);
		mapView.onCreate(savedInstanceState);

		// The location layer is set up only when a previous position is known. With aboveLatitude
		// at 0.0, setUpMap is skipped, activate is never called and the map does not track the
		// user.
		if (aMap == null) {
			aMap = mapView.getMap();
			uiSettings = aMap.getUiSettings();

			if (AppConfig.aboveLatitude != 0.0) {
				LatLng latLng = new LatLng(AppConfig.aboveLatitude,AppConfig.aboveLongitude);
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
				setUpMap();
			}
		}

		// The inline countdown layout is hidden at once; the countdown now runs in the full-screen
		// dialog.
		isStart = false;
		layoutJs.setVisibility(View.GONE);
		layoutContent.setVisibility(View.VISIBLE);
		
		
		// Key 1 holds the SoundPool id of the countdown tick that the runnable plays.
		soundMap.put(1, soundPool.load(this, R.raw.ding, 1));
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		aMap.setLocationSource(this);// 设置定位监听
		uiSettings.setZoomControlsEnabled(false);
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		// A colour of 0 is fully transparent, so the accuracy circle around the position marker is
		// not drawn.
		myLocationStyle.radiusFillColor(0);
		myLocationStyle.strokeColor(0);
		myLocationStyle.strokeWidth(0);
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		uiSettings.setScaleControlsEnabled(true);
		// 设置定位的类型为跟随模式
		aMap.setMyLocationType(com.amap.api.maps.AMap.LOCATION_TYPE_MAP_FOLLOW);
		aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the clock loop in startStep; without this the thread keeps spinning after the
		// screen is gone.
		start = false;
		mapView.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
		// These keys match the ones onCreate reads back, so the last values and the timer text
		// survive recreation.
		outState.putInt("mStepValue", mStepValue);
		outState.putInt("mPaceValue", mPaceValue);
		outState.putFloat("mSpeedValue", mSpeedValue);
		outState.putDouble("mDistanceValue", mDistanceValue);
		outState.putDouble("mCaloriesValue", mCaloriesValue);
		outState.putString("timer", timer);
		outState.putInt("111", 111111);
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {// 激活定位
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy
					.getInstance(StartStepActivity.this);
			if (NetworkUtil.isWifiConnected(this)) {
				mAMapLocationManager.requestLocationData(
						LocationProviderProxy.AMapNetwork, 60 * 1000, 10, this);
			} else if (NetworkUtil.isOPenGPS(this)) {
				mAMapLocationManager.requestLocationData(
						LocationProviderProxy.GPS_PROVIDER, 60 * 1000, 10, this);
			} else {
				new AlertDialog.Builder(this)
						.setTitle("系统提示")
						.setMessage("打开GPS能帮助您跟好的定位！")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										NetworkUtil.openGPS(StartStepActivity.this);
									}
								})
						.setNegativeButton("返回",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										if (NetworkUtil
												.isNetworkConnectes(StartStepActivity.this)) {

											mAMapLocationManager
													.requestLocationData(
															LocationProviderProxy.AMapNetwork,
															60 * 1000, 10,
															StartStepActivity.this);
										}
									}
								}).show();
			}

		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		// removeUpdates runs before destroy, and the field is nulled so the next activate builds a
		// new manager.
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	@Override
	public void onLocationChanged(Location arg0) {

	}

	@Override
	public void onProviderDisabled(String arg0) {

	}

	@Override
	public void onProviderEnabled(String arg0) {

	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {// 定位回调
		if (mListener != null && amapLocation != null) {
			// Only fixes with error code 0 are passed to the map; failed fixes are dropped.
			if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);// 定位反馈到地图
			}
		}
	}

	@SuppressLint("SdCardPath")
	@Override
	public void onClick(View v) {
		TimeUtil.avoidClickRepeat(v, 1000);
		switch (v.getId()) {
		case R.id.img_back_start:
			goMain();
			break;
		case R.id.img_jietu:
			JieTu.captureScreen(findViewById(android.R.id.content),
					"sd/card/peipao");

			JieTu.savePic(JieTu.bitmap, "sd/card");

			Toast toast = new Toast(StartStepActivity.this);
			toast.setGravity(Gravity.CENTER, 0, 0);// 居中显示
			ImageView image = new ImageView(StartStepActivity.this);
			image.setImageBitmap(JieTu.bitmap);
			image.setMaxHeight(height1);
			image.setMaxWidth(width1);
			toast.setView(image);
			break;
		case R.id.btn_stop_start:
			// Pausing freezes the clock loop and releases the service. Resuming runs setPedometer
			// again, whose start or bind depends on the saved service state.
			if (!stop) {
				btnStop.setText("开始");
				stop = true;
				unbindStepService();
				stopStepService();
			} else {
				btnStop.setText("暂停");
				stop = false;
				setPedometer();
			}
			break;
		case R.id.btn_over_start:
			// Sets stop first, so the clock loop stops before the timer text is copied into
			// StepTime.
			stop = true;
			StepTime = txtTimer.getText().toString();
			Remark = DateUtil.getStringOfDate();
			new IDCard();
			CreateExerciseLog();
			break;
		default:
			break;
		}
	}

	/**
	 * Uses the last values received from the service, not the rounded text on screen. The record
	 * is also stored in AppConfig.exerciseLog.
	 */
	private ExerciseLog getModel() {
		ExerciseLog exerciseLog = new ExerciseLog();
		exerciseLog.AccountId = AppConfig.accounts.ID;
		exerciseLog.Calories = mCaloriesValue + "";
		exerciseLog.Distance = mDistanceValue + "";
		exerciseLog.Pace = mPaceValue + "";
		exerciseLog.Speed = mSpeedValue + "";
		exerciseLog.Steps = mStepValue + "";
		exerciseLog.RunTime = StepTime + "";
		exerciseLog.CoordinateX = "";
		exerciseLog.CoordinateY = "";
		exerciseLog.Reserve3 = "";
		exerciseLog.StepSpeend = "";
		AppConfig.exerciseLog = exerciseLog;
		AppConfig.exerciseLog.ExerciseTime = DateUtil.getHyphenDate();
		return exerciseLog;
	}

	Thread thread_log;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	String data;
	private void CreateExerciseLog() {

		// Online: a worker thread uploads, then mHandler finishes on the main thread through
		// message 3 (success) or 4 (failure). Offline: the record is stored for later and the
		// result screen opens at once.
		if (NetworkUtil.isNetworkConnectes(this)) {
			dialog = ProgressDialog.show(StartStepActivity.this, null, "数据添加",
					true);

			thread_log = new Thread(new Runnable() {
				@Override
				public void run() {
					
					// A record left unsent by an earlier session is sent first. A result of "0"
					// means success, and then the whole "data_net" file is cleared, not just that
					// key.
					if (preferences.getString("data",null)!=null) {
						String data = preferences.getString("data",null);
						String result1 = exerciseLogService.CreateExerciseLog(data);
						if ("0".equals(result1)) {
							editor.clear();
							editor.commit();
						}
					}
					ExerciseLog exerciseLog = getModel();
					// This assigns the field, not the local of the same name above, which exists
					// only inside the if block.
					data = StringUtil.reflect(exerciseLog);
					String result = exerciseLogService
							.CreateExerciseLog(data);
					if ("0".equals(result)) {
						Message msg = new Message();
						msg.what = 3;
						mHandler.sendMessage(msg);
						b = true;
						count=0;
					} else {
						if (NetworkUtil.isNetworkConnectes(StartStepActivity.this)) {
							// Retries by calling run() again on the same thread, only while b is
							// false. count climbs 1, 2, 3, so with the network still up the upload
							// is tried up to four times; each retry also resends any stored
							// record.
							if (!b && count<=2) {
								count=count+1;
								run();
								return;
							}
						}
						// b is set only on success and is never reset here, so once any upload
						// succeeds, a later failed record is not saved.
						if (!b) {
							editor.putString("data",data);
							editor.commit();
						}
						count=0;
						Message msg = new Message();
						msg.what = 4;
						mHandler.sendMessage(msg);
					}

				}
			});
			thread_log.start();
		} else {
			ViewUtil.ToastShow(StartStepActivity.this, "无网络访问！");
			// Stored under the same key the next online upload reads, replacing any record already
			// there.
			data = StringUtil.reflect(getModel());
			editor.putString("data", data);
			editor.commit();
			unbindStepService();
			stopStepService();
			mQuitting = true;
			Intent intent = new Intent(StartStepActivity.this,StepResultActivity.class);

			startActivity(intent);
		}

	}

	/**
	 * Shared between the upload thread and the main thread with no synchronization.
	 */
	boolean b = false;
	int count=0;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Driven by MyThead's countdown: 3, 2, 1, then "go" at zero, then the session starts
			// once flog drops below zero.
			case 1:
				if (flog == 0) {
					txtJishi.setText("go");
				}
				if (flog > 0) {
					txtJishi.setText(flog + "");
				}
				if (flog < 0) {
					isStart = false;
					layoutJs.setVisibility(View.GONE);
					layoutContent.setVisibility(View.VISIBLE);
					setPedometer();
					startStep();
				}
				break;

			case 2:
				setTimer();
				break;

			case 3:
				goIntent();
				break;
			case 4:
				ViewUtil.ToastShow(StartStepActivity.this, "无网络连接！");
				goIntent();
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onSpeed(double speed) {
	}

	/**
	 * When paused, the service was already released by the stop button, so it is released here
	 * only while running.
	 */
	private void goMain() {
		AppConfig.isClearExerciseLog = true;
		clearSharedPreferences();
		if (!stop) {
			unbindStepService();
			stopStepService();
		}
		mQuitting = true;
		super.finish();
	}

	/**
	 * The Back key ends the session.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goMain();
		}
		// The default handling also runs after goMain; for Back it finishes the activity, which
		// goMain has already done.
		return super.onKeyDown(keyCode, event);
	}

	private int recLen = 3;

	Handler handler11 = new Handler();
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// handler自带方法实现定时器
			if (recLen != 0) {
				if (dialogful.isShowing()) {
					soundPool.play(soundMap.get(1), 1, 1, 0, 0, 1);
				}
			}
			tvv.setText(recLen + "");
			if (recLen == 0) {
				dialogful.dismiss();
				setPedometer();
				startStep();
			}
			if (recLen > 0) {
				handler11.postDelayed(this, 1000);
			}

			recLen--;
		}
	};

	/**
	 * Sends message 1 to handler11 once a second while recLen is positive. handler11 is a plain
	 * Handler with no handleMessage override.
	 */
	public class MyThread implements Runnable {
		@Override
		public void run() {
			while (recLen > 0) {

				try {
					Thread.sleep(1000);

					Message message = new Message();
					message.what = 1;
					handler11.sendMessage(message);
				} catch (Exception e) {
				}
			}
		}
	}

	TextView tvv;

	/**
	 * Written only by the clock thread on each pass of its loop.
	 */
	long tStart;

}
