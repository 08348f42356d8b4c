/*
 * Runs the start-of-run screen: a map that follows the user's location, plus a start flow that
 * waits for a usable fix and then speaks a countdown. Tapping the start button with GPS on sets
 * isStart, shows the searching dialog AlterD and schedules runnable2 for 21 seconds later. While
 * isStart is set, onLocationChanged either keeps searching or records the fix and calls daojishi,
 * which runs the spoken countdown and then opens RecordingActivity with that fix. If no usable fix
 * arrives in time, AlterDGps lets the user cancel or start anyway. Opening the screen also offers
 * to upload the runs held in AppConfig.list_exerciseLog.
 */
package com.evsanor.HelloRunner.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.offlinemap.OfflineMapActivity;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.service.ExerciseLogService;
import com.evsanor.HelloRunner.util.AbnormalUtil;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.NetworkUtil;
import com.evsanor.HelloRunner.util.StringUtil;
import com.evsanor.HelloRunner.util.ViewUtil;

import java.util.HashMap;

/**
 * 主页的迈步Fragment
 */
public class MainStepFragment extends Fragment implements LocationSource,
		AMapLocationListener, AMap.OnMapClickListener, View.OnClickListener {
	private Button btnStart;
	private AMap aMap;
	private MapView mapView;
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	TextView cancel;
	TextView affirm;
	private AlertDialog AlterD;
	ImageView myView_img;
	ImageView myViewgps_img;
	TextView myView_connect;
	private TextView djshi;
	private ImageView jilu, xiazai, gps;
	private UiSettings mUiSettings;
	private int count = 3;

	private RelativeLayout myLayout;
	private LinearLayout myLayoutGps;
	private LayoutInflater layoutInflaterGps;
	private AnimationDrawable ad;
	private AlertDialog AlterDGps;
	private Marker marker;
	private MarkerOptions markerOptions;
	private Animation animation1;
	private ProgressDialog progressDialog;
	protected Context context;

	public MainStepFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// myLayout and myLayoutGps are inflated without a parent because they only ever become
		// dialog content. Both must exist before init runs, since init looks up their child views.
		View view = inflater.inflate(R.layout.main_step_fragment, container,
				false);
		try {
			myLayout = (RelativeLayout) inflater
					.inflate(R.layout.myview, null);
			// Each dialog is created once here and reused for every start attempt. AlterDShow,
			// AlterDGpsShow, runnable2 and onLocationChanged all show or dismiss these same
			// instances.
			AlterD = new AlertDialog.Builder(getActivity()).create();
			myLayoutGps = (LinearLayout) inflater
					.inflate(R.layout.activity_myviewgps, null);
			AlterDGps = new AlertDialog.Builder(getActivity()).create();
			// Sets a plain background and a 0.5 dim amount on the host activity's window, not on
			// the dialogs.
			Window window = getActivity().getWindow();
			WindowManager.LayoutParams params = getActivity().getWindow()
					.getAttributes();
			window.setBackgroundDrawable(new BitmapDrawable());
			params.dimAmount = 0.5f;
			window.setAttributes(params);
			init(view, savedInstanceState);
			//初始化语音服务
			SpeechUtility.createUtility(getActivity(), "appid="+"YOUR_IFLYTEK_APP_ID");

			// 初始化合成对象
			mTts = SpeechSynthesizer.createSynthesizer(getActivity(), mTtsInitListener);
		} catch (Exception e) {
			// Any failure during setup is only logged and the view is still returned, so later
			// fields such as ad, aMap or mTts may be null.
			AbnormalUtil.Abnormal(e);
		}
		return view;
	}


	/**
	 * Binds the views and click handlers, sets up the map once, loads the sound, offers the upload
	 * of pending runs and picks the voice. Each group sits in its own try block, so a failure in
	 * one group does not skip the later groups.
	 */
	private void init(View view, Bundle savedInstanceState) {

		jilu = (ImageView) view.findViewById(R.id.jilu);
		xiazai = (ImageView) view.findViewById(R.id.xiazai);
		jilu.setOnClickListener(this);
		xiazai.setOnClickListener(this);
		btnStart = (Button) view.findViewById(R.id.btn_start_step);
		try {
			myView_img = (ImageView) myLayout.findViewById(R.id.myView_img);
			ad = (AnimationDrawable) myView_img.getDrawable();
			myView_connect = (TextView) myLayout
					.findViewById(R.id.myView_connect);
			cancel = (TextView) myLayoutGps.findViewById(R.id.cancel);
			affirm = (TextView) myLayoutGps.findViewById(R.id.affirm);
			// While isStart is false, onLocationChanged ignores fixes; only the start button sets
			// it.
			isStart = false;
			btnStart.setOnClickListener(this);
			cancel.setOnClickListener(this);
			affirm.setOnClickListener(this);
			djshi = (TextView) view.findViewById(R.id.djshi);
			gps = (ImageView) view.findViewById(R.id.gps);
			animation1 = AnimationUtils.loadAnimation(getActivity(),
					R.anim.count_down_exit);
			// animation1 is shared with small and big, which reset it and replay it on djshi at
			// each countdown tick.
			djshi.startAnimation(animation1);
			mapView = (MapView) view.findViewById(R.id.map_step_step);
			mapView.onCreate(savedInstanceState);
			// The null check sets up the map only once per fragment instance. When
			// AppConfig.aboveLatitude is nonzero, the camera is centred there before setUpMap
			// zooms to level 17.
			if (aMap == null) {
				aMap = mapView.getMap();
				mUiSettings = aMap.getUiSettings();
				if (AppConfig.aboveLatitude != 0) {
					latLng = new LatLng(AppConfig.aboveLatitude,
							AppConfig.aboveLongitude);
					aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
				}
				setUpMap();
			}
			// SoundPool.load returns a sample id, which is stored under key 1.
			soundMap.put(1, soundPool.load(getActivity(), R.raw.ding, 1));
		} catch (Exception e) {
			AbnormalUtil.Abnormal(e);
		}
		try {
			// Shows the prompt only when at least one unsent run is held in
			// AppConfig.list_exerciseLog.
			if (AppConfig.list_exerciseLog.size() > 0) {
				new AlertDialog.Builder(getActivity()).setTitle("提示")
						.setMessage("是否上传未上传的跑步记录？")
						.setPositiveButton("是", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int arg1) {
								dialog.dismiss();
								progressDialog = ProgressDialog.show(
										getActivity(), null, "数据上传中...",
										true);
								new Thread() {

									public void run() {
										super.run();
										if (NetworkUtil
												.isNetworkConnectes(getActivity())) {
											// A run is removed only when the upload succeeds, and
											// i-- makes the loop read the same index again because
											// the next element has shifted down. For example, with
											// [a, b, c] and a uploaded, a is removed, i returns to
											// 0 and b is read next. Runs whose upload returns
											// "fail" stay in the list for a later prompt.
											for (int i = 0; i < AppConfig.list_exerciseLog
													.size(); i++) {
												String data = StringUtil
														.reflect(AppConfig.list_exerciseLog
																.get(i));
												String ID = new ExerciseLogService()
														.CreateExerciseLog(data);
												// Any ID other than the literal "fail" counts as a
												// successful upload.
												if (!"fail".equals(ID)) {
													AppConfig.list_exerciseLog
															.remove(i);
													i--;
												}
											}
										} else {
											ViewUtil.ToastShow(
													getActivity(), "无网络访问！");
										}
									}
								}.start();

								progressDialog.dismiss();
							}
						})
						.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
							}
						}).show();
			}
		} catch (Exception e) {
			AbnormalUtil.Abnormal(e);
		}
		try {
			// A Gender of "男" selects the voicer "xiaoqi" and any other value selects "xiaoyu". If
			// personalInfos or Gender is null, the exception is logged and voicer stays "".
			if(AppConfig.personalInfos.Gender.equals("男")) {
				voicer="xiaoqi";
			}else {
				voicer="xiaoyu";
			}
		} catch (Exception e) {
			AbnormalUtil.Abnormal(e);
		}
	}

	private LayoutInflater getSystemService(String layoutInflaterService) {
		return null;
	}

	/**
	 * Toggles ad: stops it if it is running, otherwise starts it.
	 */
	public void start() {

		try {
			if (ad.isRunning()) {
				ad.stop();
			} else {
				ad.start();
			}
		} catch (Exception e) {
			AbnormalUtil.Abnormal(e);
		}
	}

	/**
	 * Confirming the dialog opens the offline map download screen; cancelling only closes the
	 * dialog.
	 */
	private void getMap() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle("提示").setMessage("离线地图下载\n")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("下载", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(getActivity(),
								OfflineMapActivity.class);
						startActivity(intent);
					}
				});

		builder.show();
	}

	/**
	 * small and big do the same thing: each resets animation1 and restarts it on djshi, so every
	 * tick replays the animation from its beginning.
	 */
	public void small() {
		animation1.reset();
		djshi.startAnimation(animation1);

	}

	public void big() {
		animation1.reset();
		djshi.startAnimation(animation1);
	}

	// 设置一些amap的属性
	private void setUpMap() {
		// Registering this fragment as the location source makes the map call activate and
		// deactivate.
		aMap.setLocationSource(this);// 设置定位监听
		mUiSettings.setZoomControlsEnabled(false);
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.qidian));
		// A fully transparent fill and zero stroke hide the accuracy circle, leaving only the
		// qidian icon.
		myLocationStyle.radiusFillColor(0x00000000);
		myLocationStyle.strokeWidth(0);
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		mUiSettings.setScaleControlsEnabled(true);
		aMap.moveCamera(CameraUpdateFactory.zoomTo(17));

	}

	/**
	 * Releases the map view and the synthesizer. Clearing isStart makes any location callback that
	 * arrives later do nothing.
	 */
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		mTts.stopSpeaking();
		// 退出时释放连接
		mTts.destroy();
		isStart = false;
	}

	// 语音合成回调
	// percent为缓冲进度0~100，beginPos为缓冲音频在文本中开始位置，endPos表示缓冲音频在文本中结束位置，info为附加信息。
	private SynthesizerListener mSynListener = new SynthesizerListener() {
		// None of these callbacks does anything. The end of speech is detected by polling
		// mTts.isSpeaking in runnable instead.
		public void onBufferProgress(int percent, int beginPos, int endPos,
				String info) {
		}

		public void onCompleted(SpeechError error) {
		}

		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {


		}

		public void onSpeakBegin() {

		}

		// 暂停回调
		public void onSpeakPaused() {

		}

		// 播放进度回调
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
		}

		// 恢复回调
		public void onSpeakResumed() {

		}
	};

	// 语音合成初始化监听。
	private InitListener mTtsInitListener = new InitListener() {
		// The init result code is not examined.
		@Override
		public void onInit(int code) {
		}
	};

	private String mEngineType = "cloud";
	private SpeechSynthesizer mTts;
	private String voicer="";
	/**
	 * runnable calls this before every tick, so the voice, speed (60) and volume (100) are applied
	 * again each time it speaks. The params are cleared first so earlier values do not carry over.
	 */
	private void setParam() {
		try {
			// 清空参数
			mTts.setParameter("params", null);
			// 根据合成引擎设置相应参数
			if (mEngineType.equals("cloud")) {
				mTts.setParameter("engine_type",
						"cloud");
				// 设置在线合成发音人
				mTts.setParameter("voice_name", voicer);
			} else {
				mTts.setParameter("engine_type",
						"local");
				// 设置本地合成发音人 voicer为空，默认通过语音+界面指定发音人。
				mTts.setParameter("voice_name","");
			}
			// 设置合成语速
			mTts.setParameter("speed", "60");
			// 设置合成音量
			mTts.setParameter("volume", "100");
			mTts.setParameter("engine_type", "cloud");
			mTts.setParameter("params","rdn=1");
			mTts.setParameter("request_audio_focus", "true");
		} catch (Exception e) {
			AbnormalUtil.Abnormal(e);
		}
	}

	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	// 激活定位
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// The manager is created only on the first activate. Later calls only store the new
		// listener until deactivate clears the manager.
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(getActivity());
			// The steps are the same whether or not Wi-Fi is connected. With GPS on, updates are
			// requested from "gps" every 3000 ms or 10 m. Otherwise the user is asked to turn GPS
			// on, and choosing to go back falls back to the "lbs" provider, but only when a
			// network is connected.
			if (NetworkUtil.isWifiConnected(getActivity())) {
				if (NetworkUtil.isOPenGPS(getActivity())) {
					mAMapLocationManager.requestLocationData(
							"gps", 3000, 10, this);

				} else {
					new AlertDialog.Builder(getActivity())
							.setTitle("系统提示")
							.setMessage("打开GPS能帮助您更好的定位！")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int which) {
									NetworkUtil.openGPS(getActivity());

								}
							})
							.setNegativeButton("返回", new DialogInterface.OnClickListener() {
												  public void onClick(DialogInterface dialog,
																	  int which) {

													  if (NetworkUtil
															  .isNetworkConnectes(getActivity())) {
														  mAMapLocationManager.requestLocationData(
																  "lbs",
																  3000, 10,
																  MainStepFragment.this);

													  }

												  }
											  }

							).show();

				}
			} else {
				if (NetworkUtil.isOPenGPS(getActivity())) {
					mAMapLocationManager.requestLocationData(
							"gps", 3000, 10, this);

				} else {
					new AlertDialog.Builder(getActivity())
							.setTitle("系统提示")
							.setMessage("打开GPS能帮助您更好的定位！")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int which) {
									NetworkUtil.openGPS(getActivity());

								}
							})
							.setNegativeButton("返回", new DialogInterface.OnClickListener() {
												  public void onClick(DialogInterface dialog,
																	  int which) {
													  if (NetworkUtil
															  .isNetworkConnectes(getActivity())) {
														  mAMapLocationManager.requestLocationData(
																  "lbs",
																  3000, 10,
																  MainStepFragment.this);


													  }

												  }
											  }

							).show();

				}
			}
		}

	}

	/**
	 * Nulling the manager lets the next activate build and request a fresh one.
	 */
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	/**
	 * These Location callbacks are empty; only the AMapLocation overload below acts on fixes.
	 */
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

	/**
	 * latLng holds the starting camera position taken from AppConfig. isGPSweak is set when the
	 * user chooses to start despite a weak signal.
	 */
	public static LatLng latLng;
	public static boolean isGPSweak = false;

	/**
	 * Acts only while isStart is set. An accuracy of 260 or more counts as weak: the gps icon is
	 * shown, the search text is set and ad keeps running. Any other fix with a nonzero latitude
	 * and longitude is stored in latLng2, ends the search and calls daojishi. Because daojishi
	 * clears isStart, later fixes are ignored and the countdown starts only once. A fix at exactly
	 * 0 latitude or longitude is skipped, so the search continues.
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (mListener != null && amapLocation != null) {
			try {
				if (isStart) {
					if (amapLocation.getAccuracy() >= 260) {
						isgpsstrong = false;
						gps.setBackgroundResource(R.drawable.gps);
						myView_img.setBackgroundResource(0);
						myView_connect.setText("GPS信号搜索中...");
						if (!ad.isRunning()) {
							ad.start();
						}
						ad.setAlpha(255);

					} else if (amapLocation.getLatitude() != 0
							&& amapLocation.getLongitude() != 0) {
						isgpsstrong = true;
						gps.setBackgroundResource(R.drawable.gps1);
						latLng2 = new LatLng(amapLocation.getLatitude(),
								amapLocation.getLongitude());
						if (ad.isRunning()) {
							ad.stop();
						}
						ad.setAlpha(0);
						myView_connect.setText("GPS信号搜索成功");
						myView_img.setBackgroundResource(R.drawable.go);
						daojishi();
						AlterD.dismiss();
					}
				}
			} catch (Exception e) {
				AbnormalUtil.Abnormal(e);
			}
		}
	}

	public void onMapClick(LatLng arg0) {

	}

	/**
	 * Allows up to 10 simultaneous streams on the system audio stream.
	 */
	public SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM,
			5);
	public HashMap<Integer, Integer> soundMap = new HashMap<Integer, Integer>();

	/**
	 * Both runnable and runnable2 are posted on this Handler, and it runs them on the looper of
	 * the thread that created the fragment.
	 */
	Handler handler = new Handler();

	public void onClick(View v) {

		switch (v.getId()) {
		// Cancelling clears isStart so later fixes no longer start the countdown, and drops any
		// pending runnable2.
		case R.id.cancel:
			isStart = false;
			handler.removeCallbacks(runnable2);
			AlterDGps.dismiss();
			break;
		case R.id.affirm:
			// Starting despite a weak signal may run the countdown with latLng2 still null. In
			// that case runnable sends "latLngisnull" as "true".
			isGPSweak = true;
			AlterDGps.dismiss();
			handler.removeCallbacks(runnable2);
			daojishi();

			break;
		case R.id.xiazai:
			getMap();
			break;
		case R.id.jilu:
			Intent recordIntent = new Intent(getActivity(),
					RunRecordingDataActivity.class);
			startActivity(recordIntent);
			break;
		case R.id.btn_start_step:
			try {
				// With GPS on, runnable2 runs after 21000 ms, when it replaces the search dialog
				// with the weak-signal prompt if isgpsstrong is still false. A good fix before
				// then calls daojishi, which dismisses AlterD.
				if (NetworkUtil.isOPenGPS(getActivity())) {
					if (!ad.isRunning()) {
						ad.start();
					}
					isStart = true;
					handler.postDelayed(runnable2, 21000);
					AlterDShow();
				} else {
					new AlertDialog.Builder(getActivity())
							.setTitle("系统提示")
							.setMessage("打开GPS能帮助您更好的定位！")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									NetworkUtil.openGPS(getActivity());

								}
							})
							.setNegativeButton("返回", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).show();

				}
			} catch (Exception e) {
				AbnormalUtil.Abnormal(e);
			}
			break;

		default:
			break;
		}
	}

	public void AlterDShow() {
		try {
			// setContentView comes after show so that myLayout replaces the content the
			// AlertDialog installs when it is first shown.
			AlterD.show();
			AlterD.setContentView(myLayout);
		} catch (Exception e) {
			AbnormalUtil.Abnormal(e);
		}

	}

	public void AlterDGpsShow() {
		try {
			// setView is called before show, the order AlertDialog needs for a custom view.
			AlterDGps.setView(myLayoutGps);
			AlterDGps.show();
		} catch (Exception e) {
			AbnormalUtil.Abnormal(e);
		}

	}

	/**
	 * isStart gates onLocationChanged. isgpsstrong records whether the last fix handled was usable
	 * and is read by runnable2.
	 */
	boolean isStart = false;
	boolean isgpsstrong = false;
	// GPS信号仍弱时关闭搜索框并弹出提示框
	Runnable runnable2 = new Runnable() {
		@Override
		public void run() {
			try {
				// Swaps the dialogs only if no usable fix has been seen. After a good fix, this
				// run does nothing.
				if (!isgpsstrong) {
					AlterD.dismiss();
					AlterDGpsShow();
				}
			} catch (Exception e) {
				AbnormalUtil.Abnormal(e);
			}
		}
	};

	private void daojishi() {
		// Clearing isStart stops location handling. runnable is posted 1 ms later, so the first
		// tick shows "3" almost immediately.
		isStart = false;
		btnStart.setVisibility(View.INVISIBLE);
		djshi.setVisibility(View.VISIBLE);
		handler.postDelayed(runnable, 1);
	}

	/**
	 * latLng2 holds the last usable fix, which becomes the start point passed to
	 * RecordingActivity. isFirst is reset after each launch.
	 */
	private LatLng latLng2 = null;
	boolean isFirst = true;

	// 倒计时，结束后进入记录界面
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Each tick shows count, replays the animation, schedules itself one second later,
			// speaks the number and decrements count. For example, starting at 3 gives ticks "3",
			// "2" and "1", then the tick with count 0 speaks "开始" and opens RecordingActivity once
			// speech ends.
			try {
				String text = "";
				setParam();
				if (count == 0) {
					// isFirst makes "开始" be spoken only once. On any later run with count at 0,
					// nothing is spoken and only the synthesizer state is checked.
					if (isFirst) {
						text = "开始";
						isFirst = false;
						mTts.startSpeaking(text,
								mSynListener);
						isStart = false;
						djshi.setVisibility(View.INVISIBLE);
					}

					// Polls every 100 ms until the synthesizer stops, so "开始" finishes before the
					// recording screen opens. Each check is reposted on the handler's thread.
					if (mTts.isSpeaking()) {
						handler.postDelayed(this, 100);
						return;
					}
					// The start point is sent inside a Bundle under the "latLng" extra, and the
					// "latLngisnull" flag tells the receiver whether latitude and longitude are
					// present.
					Intent intent = new Intent(getActivity(), RecordingActivity.class);
					Bundle bundle = new Bundle();
					if (latLng2 == null) {
						bundle.putString("latLngisnull", "true");
					} else {
						bundle.putString("latLngisnull", "false");
						bundle.putDouble("latitude", latLng2.latitude);
						bundle.putDouble("longitude", latLng2.longitude);
					}
					intent.putExtra("latLng", bundle);
					startActivity(intent);
					// After launching, the synthesizer is released and rebuilt, and count and
					// isFirst are restored, so the next start runs a full countdown from 3.
					mTts.stopSpeaking();
					mTts.destroy();
					mTts = SpeechSynthesizer.createSynthesizer(getActivity(), mTtsInitListener);
					count = 3;
					isFirst = true;
					return;
				}
				// count is shown and spoken before it is decremented, so the displayed number
				// matches the spoken one.
				djshi.setText(count + "");
				big();
				handler.postDelayed(this, 1000);
				text=count+"";
				mTts.startSpeaking(text, mSynListener);
				count--;
			} catch (Exception e) {
				AbnormalUtil.Abnormal(e);
			}
		}
	};
}
