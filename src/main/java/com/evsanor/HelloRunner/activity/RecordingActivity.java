/*
 * Records a run on a map and uploads it in stages. A tap on start runs a 3-2-1-GO countdown, then
 * binds RecordingService and starts a one-second clock. Location fixes arrive every 3 seconds.
 * Each fix is accepted only if its implied speed is plausible; accepted fixes become RunningVO
 * points carrying cumulative distance, calories, speed and pace, and the track line is redrawn.
 * Points are written to SQLite through RunningOperate and sent through RunService in three steps:
 * a start upload, then one upload per whole kilometre, then an end upload. RunService reports each
 * result back as a Handler message, and the end upload's success opens TrackActivity. The int
 * field state (0 idle, 1 running, 2 paused, 3 ended) gates almost every path.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.dboperate.RunningOperate;
import com.evsanor.HelloRunner.helper.DbHelper;
import com.evsanor.HelloRunner.helper.SensorManagerHelper;
import com.evsanor.HelloRunner.model.Running;
import com.evsanor.HelloRunner.model.RunningVO;
import com.evsanor.HelloRunner.service.RecordingService;
import com.evsanor.HelloRunner.service.RunService;
import com.evsanor.HelloRunner.util.AnimationUtil;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.Background;
import com.evsanor.HelloRunner.util.Decimal;
import com.evsanor.HelloRunner.util.NetworkUtil;
import com.evsanor.HelloRunner.util.Switch;
import com.evsanor.HelloRunner.util.TimeManagement;
import com.evsanor.HelloRunner.util.TimeUtil;
import com.evsanor.HelloRunner.util.ToastUtil;
import com.evsanor.HelloRunner.util.Transform;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 跑步记录页面
 */
public class RecordingActivity extends BaseActivity implements LocationSource,AMapLocationListener,View.OnClickListener
																,AMap.OnMapLoadedListener, Switch.OnChangedListener{
    private MapView mapView;
	private AMap aMap;
	/**
	 * Set by activate and cleared by deactivate; onLocationChanged ignores every fix while this is
	 * null.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	private ImageView recording_back;
	private View recording_up_shadow,recording_left_line,recording_right_line,recording_below_shadow;
	private ImageView recording_start_img;
	private TextView recording_count_down;
	/**
	 * Static fields are shared by all instances of the page, so each new instance rebinds them to
	 * its own views in init.
	 */
	public static TextView recording_duration;
	public static TextView recording_distance,recording_lactate_threshold_pace;
	/** 各轨迹点的耗时，每公里数据页(RunDataListAdapter)读取 */
	public static ArrayList<String> haoshi1 = new ArrayList<String>();
	private TextView recording_speed_per_hour,recording_calorie;
	private Animation animation;
	/**
	 * Countdown step: 4 shows "3", 3 shows "2", 2 shows "1", 1 shows "GO", and 0 starts the run.
	 */
	private int count=4;
	/**
	 * Elapsed run time in seconds. timeRunnable adds one per tick, and onResume adds the time
	 * spent in the background.
	 */
	private long countTime=0;
	private TimeUtil timeUtil;
	private AnimationUtil animationUtil;
	private Switch recording_switch;
	/**
	 * Body weight used in the calorie formula weight * km * 1.036.
	 */
	private float weight=60;
	private Vibrator vibrator;
	private Decimal decimal;
	private Running running;
	private Transform transform;
	private RunService runService;
	/**
	 * Every point of the run. running.runningVO, by contrast, is a batch that is cleared after the
	 * start and kilometre uploads succeed, and it is refilled from this list when the run ends.
	 */
	private List<RunningVO> runningVOs;
	/**
	 * Minutes per kilometre for each accepted point. These are sorted at the end: the largest
	 * becomes lowRunningPace and the smallest becomes highRunningPace.
	 */
	private List<Float> runningPaces;
	//设备电池使用相关类
	private PowerManager.WakeLock wakeLock = null;
	//跑步状态
	private int state=0;//0是未开始跑步 1是跑步中 2暂停 3结束跑步
	/**
	 * Reused as the moment the page left the foreground while running, so onResume can add the gap
	 * to countTime.
	 */
	private long startTime=0;
	private boolean isPause=false;
	RecordingService.MyBinder binder;
	/**
	 * Cumulative metres, summed inside setRunningVO before each point is built, so every point
	 * carries the running total.
	 */
	private float distances=0;
	private long pauseTime=0;
	private long pauseStartTime=0;
	/**
	 * Next whole-kilometre threshold. It starts at 1 and kmLocation raises it by one each time it
	 * is reached.
	 */
	private int kmCount=1;
	/**
	 * Seconds assumed since the last accepted fix. It starts at 3 (the fix interval), grows by 3
	 * for each rejected or failed fix, and is reset to 3 when a fix is accepted; compareDis
	 * divides distance by it to get speed.
	 */
	private float locationTime=3;
	/**
	 * Ticks of runnable2 spent in the background with the screen on; at 180 ticks of 5 s (15
	 * minutes) the page is brought back.
	 */
	private int counts=0;
	private List<String> recording_durations;
	private List<String> recording_lactate_threshold_paces;
	/**
	 * Set on pause, so the first fix after resuming is stored as a new zero-distance point and the
	 * paused gap adds no distance.
	 */
	private boolean isSuspend=false;
	/**
	 * True until the start upload succeeds (message 1000). While true, compareDis collects points
	 * and tries the start upload; once false, it switches to per-kilometre mode.
	 */
	private boolean isSave=true;
	private String isActivity;
	private String type ;
	private TextView history_track_date;
	/**
	 * latLngs and colors grow together: each point built by setRunningVO adds one color and is
	 * then added here, so drawline gets one color per vertex.
	 */
	private List<LatLng> latLngs;
	private List<Integer> colors;
	private SQLiteDatabase db;
	private RunningOperate runningOperate;
	private DbHelper dbHelper;
	private  MarkerOptions markerOptions;
	/**
	 * Starts as a local yyyyMMddHHmmss timestamp and is replaced by the id carried in message
	 * 1000. Every point's runningId is parsed from it as a long.
	 */
	private String runningId="";
	/**
	 * Becomes true once the start upload succeeds; kilometre uploads are sent only after that.
	 */
	private boolean isUploadComplete=false;
	/**
	 * Guards against a second start request while one is pending. It is cleared after the third
	 * failed retry, so a later accepted point can send a new request.
	 */
	private boolean isStarting=false;
	/**
	 * Lets onDestroy unbind only if the countdown actually bound the service.
	 */
	private boolean isBound=false;
	//与RecordingService建立连接
	private ServiceConnection conn=new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName componentName) {
		    // If the service connection drops, the page is launched again in a new task.
		    Intent dialogIntent=new Intent(getBaseContext(),RecordingActivity.class);
			dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getApplication().startActivity(dialogIntent);
		}
		
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			 binder=(RecordingService.MyBinder) iBinder;
		}
	};
	//应用在后台时每5秒检查一次，必要时把页面重新拉到前台
	   Runnable runnable2=new Runnable() {
        @Override
        public void run(){
           boolean result=Background.isBackground(context);
           PowerManager pm=(PowerManager)context.getSystemService(Context.POWER_SERVICE);
           boolean isScreenOn=pm.isScreenOn();//true为打开 false为关闭
           // In the background with the screen on, ticks are counted and the page is relaunched
           // every 180th tick; moveTaskToBack then moves the task behind other tasks again, and
           // the count restarts.
           if(result&&isScreenOn){
               if(counts==180){
					Intent dialogIntent=new Intent(getBaseContext(),RecordingActivity.class);
					dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getApplication().startActivity(dialogIntent);
            	   moveTaskToBack(true); 
            	   counts=0;
               }else{
            	   counts=counts+1;
               }
           }else if(result&&!isScreenOn){
				Intent dialogIntent=new Intent(getBaseContext(),RecordingActivity.class);
				dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplication().startActivity(dialogIntent);
           }
           // Reschedules itself; the loop stops only when onDestroy removes it.
           handler.postDelayed(this, 5000);
        }
    };
	private  Context context;
    /**
     * Retry counters: upLoadCompleteCount is for the start upload, upLoadCount for kilometre
     * uploads, and endUpLoadCompleteCount for the end upload.
     */
    private int upLoadCompleteCount=0;
    private int upLoadCount=0;
    private int endUpLoadCompleteCount=0;
    private int endUpLoadCount=0;
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case 1:
					ToastUtil.ToastShow(context, context.getString(R.string.upload_failed_please_try_again_later));
					break;
				case 2:
					ToastUtil.ToastShow(context, context.getString(R.string.NO_NETWORK));
					break;
				case 1000:
					upLoadCompleteCount=0;
					// Adopts the run id carried in the message. The run and the points collected
					// so far are then stored under it.
					runningId=msg.obj.toString();
					runningOperate.insertRunning(db, runningId, running);
					runningOperate.insertRunningNodeVO(db, runningId, running,true);
					isUploadComplete=true;
					//开始跑步上传成功，修改上传标记
					runningOperate.updateRunningWithIsUploading(db, runningId);
					// Empties the batch so the next kilometre upload sends only points recorded
					// after this one.
					running.runningVO=new ArrayList<>();
					isSave=false;
					break;
				case 1001:
					//开始跑步上传失败时最多重试三次
					if(upLoadCompleteCount<3){
						// Resends the same running. The counter is reset only on success, so one
						// start gets at most four attempts: the first plus three retries.
						runService.startRun(running,handler);
						upLoadCompleteCount=upLoadCompleteCount+1;
					}else {
						isUploadComplete=false;
						isStarting=false;
					}
					break;
				case 3000:
					// Marks the run and its points as uploaded, then opens the track page and
					// closes this one.
					endUpLoadCompleteCount=0;
					runningOperate.updateRunningWithIsUploading(db, runningId);
					upLoadCount=0;
					runningOperate.updateRunningNodeVOWithIsUploading(db, runningId);
					//表示结束上传成功
					Intent intent = new Intent(RecordingActivity.this, TrackActivity.class);
					Bundle bundle = new Bundle();
					//直接使用已经赋值好的running这样就解决了不能传递list的问题
					bundle.putSerializable("running", running);
					bundle.putString("entrance", "self");
					bundle.putString("nickName", "");
					intent.putExtra("bundle", bundle);
					RecordingActivity.this.startActivity(intent);
					RecordingActivity.this.finish();
					break;
				case 3001:
					//结束跑步上传失败时最多重试三次
					if(endUpLoadCompleteCount<3) {
						// Resends the full run; after three retries only a toast is shown and the
						// page stays open.
						runService.endRuning(running,handler);
						endUpLoadCompleteCount=endUpLoadCompleteCount+1;
					}else{
						ToastUtil.showMessage("上传失败，请检查网络");
					}
					break;
				case 4000:
					// Kilometre upload succeeded: the retry count is reset, the points are marked
					// uploaded and the batch is emptied.
					upLoadCount=0;
					runningOperate.updateRunningNodeVOWithIsUploading(db, runningId);
					running.runningVO=new ArrayList<>();
					break;
				case 4001:
					//公里数据上传失败时最多重试三次
					if(upLoadCount<3){
						// The batch is not cleared on failure. After three retries the points stay
						// in running.runningVO and go out with the next kilometre's upload.
						runService.kilometerRunData(running.runningVO, handler,false);
						upLoadCount = upLoadCount + 1;
					}
					break;
				default:
					break;
			}
		};
	};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CatchExcep.getinstance().addActivity(this);
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recording);
        mapView = (MapView) findViewById(R.id.recording_map);
        // The MapView must receive the activity's lifecycle calls; onResume, onPause,
        // onSaveInstanceState and onDestroy forward them too.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        init();
        setlistener();
        // context is assigned before runnable2 is first posted, because both runnable2 and the
        // handler messages read it.
        context=getApplicationContext();
        handler.postDelayed(runnable2, 1);
    }
    //保持app在休眠后台不被停止
    private void acquireWakeLock() {
        // The lock is created and acquired only when none is held. It is held from onResume until
        // onPause releases it.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());
            wakeLock.acquire();
        }
    }
    //释放锁
    private void releaseWakeLock() {
        // Clearing the field lets the next onResume acquire a new lock.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

	private void init() {
		// Either extra may be absent (null). Types "1" and "2" later parse isActivity as a long.
		isActivity=getIntent().getStringExtra("isActivity");
		type=getIntent().getStringExtra("type");
		recording_back=(ImageView) findViewById(R.id.recording_back);
		recording_duration=(TextView) findViewById(R.id.recording_duration);
		recording_distance=(TextView) findViewById(R.id.recording_distance);
		recording_lactate_threshold_pace=(TextView) findViewById(R.id.recording_lactate_threshold_pace);
		recording_speed_per_hour=(TextView) findViewById(R.id.recording_speed_per_hour);
		recording_calorie=(TextView) findViewById(R.id.recording_calorie);
		recording_up_shadow=(View) findViewById(R.id.recording_up_shadow);
		recording_left_line=(View) findViewById(R.id.recording_left_line);
		recording_right_line=(View) findViewById(R.id.recording_right_line);
		recording_below_shadow=(View) findViewById(R.id.recording_below_shadow);
		recording_start_img=(ImageView) findViewById(R.id.recording_start_img);
		recording_count_down=(TextView) findViewById(R.id.recording_count_down);
		animation=AnimationUtils.loadAnimation(this, R.anim.count_down_exit);
		recording_switch=(Switch) findViewById(R.id.recording_switch);
		// Switch value 0 is the running position; OnChanged treats 1 as pause, 2 as stop and
		// anything else as resume.
		recording_switch.setChecked(0);
		history_track_date=(TextView) findViewById(R.id.history_track_date);
		timeUtil=new TimeUtil();
		animationUtil=new AnimationUtil();
		decimal=new Decimal();
		running=new Running();
		running.runningVO=new ArrayList<>();
		runningVOs=new ArrayList<>();
		runningPaces=new ArrayList<>();
		transform=new Transform();
		runService=new RunService();
		vibrator=(Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
		recording_durations=new ArrayList<>();
		recording_lactate_threshold_paces=new ArrayList<>();
		latLngs=new ArrayList<>();
		colors=new ArrayList<>();
		dbHelper=new DbHelper(this);
		db=dbHelper.getWritableDatabase();
		runningOperate=new RunningOperate();
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMddHHmmss");    
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间    
		// Local id used until the start upload returns the server's id.
		runningId = formatter.format(curDate); 
	}

	private void setlistener() {
		recording_back.setOnClickListener(this);
		recording_start_img.setOnClickListener(this);
		recording_switch.setOnChangedListener(this);
		history_track_date.setOnClickListener(this);
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// Registering this class as the location source makes the map call activate and
		// deactivate.
		aMap.setLocationSource(this);// 设置定位监听
		MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.dingwei));//设置小蓝点的图标
        //设置为0 圆圈才不会展示
        myLocationStyle.strokeColor(0);
        myLocationStyle.radiusFillColor(0);
        myLocationStyle.strokeWidth(0);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置地位按钮
														
		aMap.getUiSettings().setZoomControlsEnabled(true);// 设置是否显示缩放按钮
		aMap.setMyLocationEnabled(true);// 设置是否显示定位层并且可触发定位，默认false
		aMap.setMyLocationType(2);// 设置定位类型及可视化模式
		// Starts at zoom level 17.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
	}
	/**
	 * 方法必须重写
	 */
	@Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onResume(this);
        mapView.onResume();
        acquireWakeLock();
        // Only for a run that was paused by leaving the foreground. For example, 90 s away adds 90
        // to countTime before the clock restarts.
        if(isPause&&state==1){
        	//补上在后台期间经过的时间
        	countTime=countTime+((System.currentTimeMillis()-startTime)/1000);
       	 String time=timeUtil.showTimeCount(countTime);
       	 recording_duration.setText(time);
       	 isPause=false;
       	 handler.postDelayed(timeRunnable, 1);
        }
    }

    // 方法必须重写
    @Override
    protected void onPause() {
        super.onPause();
    	 mapView.onPause();
    	 MobclickAgent.onPause(this);
    	 releaseWakeLock();
		//跑步中进入后台时记录时间并停止计时
		if (state == 1) {
			// Records when the page went to the background; onResume measures the gap from this.
			startTime = System.currentTimeMillis();
			isPause=true;
			handler.removeCallbacks(timeRunnable);
		}
    }
    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
		// The location client is destroyed and nulled here so that deactivate and OnChanged do not
		// reuse it.
		mapView.onDestroy();
		if(null != mlocationClient){
           mlocationClient.onDestroy();
		}
		mlocationClient=null;
		// While running, destroying the page also relaunches it and returns to the home screen.
		if(state==1){
		    Intent dialogIntent=new Intent(getBaseContext(),RecordingActivity.class);
			dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getApplication().startActivity(dialogIntent);
	         Intent intent = new Intent(Intent.ACTION_MAIN);  
	         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	         intent.addCategory(Intent.CATEGORY_HOME);  
	         startActivity(intent);
		}
		// Stops the background watcher, the countdown and the clock so none of them runs on a
		// destroyed page.
		handler.removeCallbacks(runnable2);
  		handler.removeCallbacks(runnable);
		handler.removeCallbacks(timeRunnable);
		// The service is only bound once the countdown has finished.
		if(isBound){
			unbindService(conn);
		}
		super.onDestroy();
		

    }

    /**
     * 定位回调
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
    	// Fixes are ignored until the map has activated the source.
    	if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                LatLng latLng=new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                // state becomes 1 when start is tapped, so fixes that arrive during the countdown
                // already pass this check.
                if(state==1){
	               // Each accepted point redraws the line; a rejected fix adds one 3-second
	               // interval to the time used for the next speed check.
	               if(compareDis(latLng)){
		               drawline();
	               }else {
	            	   locationTime=locationTime+3;
	                }
                }
            } else {
                // Failed fixes also add 3 s, so the next accepted distance is divided by the real
                // time since the last accepted point.
                String errText = "定位失败," + amapLocation.getErrorCode()+ ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr",errText);
                locationTime=locationTime+3;
            }
        }
    }
    /**
     * 比较上一个点和当前点，速度在合理范围内才记录当前点
     * @param latLng
     */
	private boolean compareDis(LatLng latLng) {
		SensorManagerHelper sensorManagerHelper = new SensorManagerHelper(RecordingActivity.this);
		sensorManagerHelper.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {
			@Override
			public void onShake() {
			}
		});
	  // Returns true when a point was recorded, which tells onLocationChanged to redraw.
	  boolean flag=false;
	  RunningVO runningVO=null;
	  // The first fix becomes a zero-distance, zero-speed point and gets the start marker.
	  if(latLngs.size()==0){
		  runningVO=setRunningVO(0,0,latLng);
		  running.runningVO.add(runningVO);
		  runningVOs.add(runningVO);
		  locationTime=3;
		  if(latLngs.size()==0){
			  markerOptions = new MarkerOptions().anchor(0.5f, 0.5f);
			  markerOptions.setFlat(true);
			  aMap.addMarker(markerOptions.anchor(0.5f, 0.5f).position(latLng).icon(
					  BitmapDescriptorFactory.fromResource(R.mipmap.kaishi1)));
		  }
		  latLngs.add(latLng);
		flag=true;
	  }else{
		  // Straight-line metres from the last accepted point to this fix.
		  float distance=AMapUtils.calculateLineDistance(latLngs.get(latLngs.size()-1), latLng);
		  if(isSuspend){
			  isSuspend=false;
				  runningVO=setRunningVO(0,0,latLng);
				  running.runningVO.add(runningVO);
				  runningVOs.add(runningVO);
				  locationTime=3;
				  latLngs.add(latLng);
				  flag=true;
		  }else{
			  // After 60 s or more with 20 m or less of movement, the elapsed time is reset to 3.
			  // For example, 15 m after 63 s is then judged as 5 m/s instead of about 0.24 m/s.
			  if(locationTime>=60&&distance<=20){
				  //长时间几乎没有移动时重置计时
				  locationTime=3;
			  }
			  // Speed in m/s. Only 0 < speed < 10 is accepted: 24 m in 3 s (8 m/s) passes, 45 m in
			  // 3 s (15 m/s) is dropped, and no movement is dropped.
			  float speed=distance/locationTime;
			  if(speed<10&&speed>0){
				  locationTime=3;
				  runningVO=setRunningVO(distance,speed,latLng);
				  latLngs.add(latLng);
				  recording_durations.add(runningVO.duration);
				  recording_speed_per_hour.setText(runningVO.speed+"");
				  recording_calorie.setText(runningVO.calorie+"");
				if(runningVO.kilometer==0){
					recording_lactate_threshold_paces.add(0.0+"");
					recording_lactate_threshold_pace.setText(0.0+"");
				}else{
					// speed * 0.06 is kilometres per minute, so its inverse is minutes per
					// kilometre. For example, 4 m/s gives 0.24 km/min, about 4.17 min/km.
					recording_lactate_threshold_paces.add((decimal.bigDecimalFromFloat(2,1/((speed*0.06f)))+""));
					recording_lactate_threshold_pace.setText(runningVO.runningPace);
				}
				recording_distance.setText(runningVO.kilometer+"");
				runningPaces.add(decimal.bigDecimalFromFloat(1,1/((speed*0.06f))));
				// isSave stays true until the start-of-run upload succeeds (message 1000 clears
				// it); until then every accepted point is only collected and the start upload is
				// sent on a point once distance passes 0.01 km and no start request is in flight.
				if(isSave){
					//首次执行
					running.runningVO.add(runningVO);
					runningVOs.add(runningVO);
					// Reads back the distance just displayed, in kilometres, which is the point's
					// cumulative kilometre value.
					float dis=Float.parseFloat(recording_distance.getText().toString());
					if(dis>0.01&&!isStarting){
						isStarting=true;
						state=1;
						running.state=0;
					    // Needs AppConfig.userContract.userId to be a numeric string.
					    running.runnerId=Long.parseLong(AppConfig.userContract.userId);
						// type and isActivity come from the launching intent (the 跑步 page sends
						// neither: a plain run); for types "1" and "2" isActivity must parse as a long.
						if("2".equals(type)){
							//跟活动相关的
							running.activityId=Long.parseLong(isActivity);
							running.runType=2;
						}else if("1".equals(type)){
							//教练发布训练和学生自己创建的跑步
							running.activityId=Long.parseLong(isActivity);
							running.runType=1;
						}else{
							//普通跑步
							running.activityId=Long.parseLong("0");
							running.runType=0;
						}
						runService.startRun(running,handler);
					}
				}else{
					//第二条数据
					if(kmLocation(runningVO.kilometer)){
						//以一公里为例 说明当前走到了一公里那么就要向后台传递1公里
						running.calorieCount=runningVO.calorie;
						running.kilometerCount=runningVO.kilometer;
						running.durationCount=runningVO.duration;
						running.state=0;
						runningVO.kilometerNode=true;
						running.runningVO.add(runningVO);
						runningVOs.add(runningVO);
						// Re-stamps every point in both lists, because points created before
						// message 1000 still carry the local timestamp id.
						for (int i=0;i<running.runningVO.size();i=i+1){
							running.runningVO.get(i).runningId=Long.parseLong(runningId);
						}
						for (int i=0;i<runningVOs.size();i=i+1){
							runningVOs.get(i).runningId=Long.parseLong(runningId);
						}
						// Database writes for the kilometre node run on a separate thread.
						new Thread(new Runnable() {
							@Override
							public void run() {
								runningOperate.updateRunning(db, runningId, running,false);
								runningOperate.insertRunningNodeVO(db,runningId,running,false);
							}
						}).start();
						//开始跑步已上传成功时才上传本公里数据
						if(isUploadComplete){
							// If the start upload has not succeeded yet, the batch stays in
							// running.runningVO and is saved only locally for now.
							runningOperate.updateRunningWithIsUploading(db, runningId);
							runService.kilometerRunData(running.runningVO,handler,false);
						}
					}else{
						//running里也添加了和数据库里一样相关数据
						running.runningVO.add(runningVO);
						runningVOs.add(runningVO);
						// Ordinary points are saved locally right away and stay in the batch until
						// the next kilometre upload.
						runningOperate.insertRunningNodeVO(db,runningId,running,false);
					}
				}
				flag=true;
			  }
		  }
	  }
	  return flag;	
	}
	
	/**
	 * Builds a point from cumulative totals. distances is increased before the fields are
	 * computed, so the point reflects the distance up to and including itself.
	 */
	private RunningVO setRunningVO(float distance, float speed,LatLng latLng){
		distances=distances+distance;
		RunningVO runningVO=new RunningVO();
		// Metres to kilometres, kept to two places; for example, 1234.5 m gives about 1.23.
		runningVO.kilometer=decimal.bigDecimalFromFloat(2, distances/(float)1000);
		// With weight 60: 60 * 1.23 * 1.036 gives about 76.46.
		runningVO.calorie=decimal.bigDecimalFromFloat(2, weight*runningVO.kilometer*1.036f);//卡路里
		if(countTime!=0&&runningVO.kilometer!=0){
			 // Average speed over the whole run: metres per second of countTime times 3.6. For
			 // example, 1230 m in 410 s is 3 m/s, or 10.8 km/h.
			 runningVO.speed=decimal.bigDecimalFromFloat(2, (distances/(float)countTime)*3.6f);//速度km/h公式
		}else{
			runningVO.speed=0;
		}
		if(speed==0||runningVO.kilometer==0){
			runningVO.runningPace="0.00";
		}else{
			// Pace from average speed: 60 / 10.8 = 5.555 minutes, shown as 5'33''.
			float minute=60f/(float)runningVO.speed;
			runningVO.runningPace=(int)(minute)+"'"+(int)((minute-(int)minute)*60)+"''";//每公里分钟数
		}
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");       
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间   
		runningVO.nowTime=formatter.format(curDate);
		runningVO.lat=latLng.latitude+"";
		runningVO.lag=latLng.longitude+"";
		//当前速度的颜色
		if(speed>=8){
			runningVO.color="-185555";
		}else if(speed<=4){
		    runningVO.color="-3867802";
		}else{
			runningVO.color="-145090";
		}
		// The color string is parsed as an int so drawline can use it as a vertex color.
		colors.add(Integer.parseInt(runningVO.color));
		// The point stores the clock text as shown when the point is made.
		runningVO.duration=recording_duration.getText().toString();
		runningVO.runningId=Long.parseLong(runningId);
		return runningVO;
	}
	/**
	 * 此方法可以判断是否到了下一个整公里
	 * true代表到了 false代表没有
	 * @param distances
	 * @return
	 */
	public synchronized boolean kmLocation(float distances){
		boolean isKmLocation=false;
		if(distances>=kmCount){
            isKmLocation=true;
            kmCount=kmCount+1;
		}
		return isKmLocation;
	}
	/**
	 * 绘制轨迹线
	 */
	private void drawline() {
	   // Rebuilds the line from every accepted point, with a gradient across the per-point colors.
	   PolylineOptions options=new PolylineOptions();
	   options.width(15);
	   options.zIndex(2);
	   for(int i=0;i<latLngs.size();i++){
		   options.add(latLngs.get(i));
	   }
	   options.colorValues(colors);
	   options.useGradient(true);
	   aMap.addPolyline(options);
	}
	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			mlocationClient.setLocationListener(this);
			mLocationOption.setInterval(3000);
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();
		}
	}
	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// Nulling the client lets a later activate create a new one.
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	@Override
	public void onClick(View view) {
		TimeManagement.avoidClickRepeat(view, 2000);
		switch (view.getId()) {
		case R.id.recording_back:
			stateManage();
			break;
		case R.id.history_track_date:
				// History can be browsed only while no run is in progress or paused.
				if(state!=1&&state!=2)
				{
					DatePicker picker = new DatePicker(this);
					// Years 2000 through the current year can be chosen.
					picker.setRange(2000, Calendar.getInstance().get(Calendar.YEAR));
					Calendar c = Calendar.getInstance();
					int year = c.get(Calendar.YEAR);
					// Calendar months are zero-based, so 1 is added for the picker.
					int month = c.get(Calendar.MONTH) + 1;
					int day = c.get(Calendar.DAY_OF_MONTH);
					picker.setSelectedItem(year, month, day);
					picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
						@Override
						public void onDatePicked(String year, String month, String day) {
							String date = year + "-" + month + "-" + day;
							Intent intent = new Intent(RecordingActivity.this, HistoryTrackListActivity.class);
							intent.putExtra("date", date);
							startActivity(intent);
						}
					});
					picker.show();
				}else{
					ToastUtil.ToastShow(this, getString(R.string.running_please_stop_running));
				}
			break;
		case R.id.recording_start_img:
			if (NetworkUtil.isOPenGPS(this)) {
				hideAnim();
				// state is set to 1 at the tap, before the countdown finishes.
				state=1;
			} else {
				new AlertDialog.Builder(this).setTitle(getString(R.string.system_prompt))
						.setMessage(getString(R.string.open_the_GPS_can_help_you_better_positioning))
						.setPositiveButton(getString(R.string.ensure), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								NetworkUtil.openGPS(RecordingActivity.this);
							}
						}).setNegativeButton(getString(R.string.go_back), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is dismissed only when NetworkUtil reports a network
						// connection.
						if (NetworkUtil.isNetworkConnectes(RecordingActivity.this)) {
							dialog.dismiss();
						}
					}
				}).show();
			}
			break;
		}
	}

	/**
	 * Plays the opening animations, swaps the start button for the countdown text, and starts the
	 * countdown.
	 */
	public void hideAnim(){
		animationUtil.standardSlideView(recording_left_line, true, 6000, 0, 0);
		animationUtil.standardSlideView(recording_right_line, false, 6000, 0, 0);
		animationUtil.scaleAnimationView(recording_up_shadow, true, 2000, 0, 0, 1.0f, 1.0f, 1.0f, 0f, 0f, 0f);
		animationUtil.verticalSlideView(recording_below_shadow, false, 6000, 0, 0);
		recording_start_img.setVisibility(View.INVISIBLE);
		recording_count_down.setVisibility(View.VISIBLE);
		handler.postDelayed(runnable, 1);
	}
	/**
	 * 倒计时 3、2、1、GO
	 */
     Runnable runnable=new Runnable() {
		@Override
		public void run() {
			if(count!=0){
				if(count==1){
					recording_count_down.setText("GO");
					recording_count_down.setTextSize(50);
				}else{
					recording_count_down.setText((count-1)+"");
					recording_count_down.setTextSize(100);
				}
				animation.reset();
				recording_count_down.startAnimation(animation);
				handler.postDelayed(this, 1000);
				count--;
			}else{
				// After GO, the service is bound, the pause/stop switch appears, the clock starts
				// and the run's start time is stamped.
				Intent service=new Intent(RecordingActivity.this,RecordingService.class);
		        bindService(service, conn, Context.BIND_AUTO_CREATE); 
		        isBound=true;
				recording_count_down.setVisibility(View.INVISIBLE);
				recording_switch.setVisibility(View.VISIBLE);
				handler.postDelayed(timeRunnable, 1);
				running.startTime=TimeUtil.integritySystemTime();
			}
		}
	};

	
	@Override
	public void onMapLoaded() {

	}
	
	/**
	 * 时长
	 */
	Runnable timeRunnable=new Runnable() {
		@Override
		public void run() {
			countTime=countTime+1;
			String time=timeUtil.showTimeCount(countTime);
			 recording_duration.setText(time);
			handler.postDelayed(this, 1000);
		}
	};
	
	/**
	 * 暂停与停止
	 */
	@Override
	public void OnChanged(Switch wiperSwitch, int checkState) {
		vibrator.vibrate(500);
		if(checkState==1){
			// Pausing stops both the clock and location updates and records when the pause began.
			handler.removeCallbacks(timeRunnable);
			if(mlocationClient!=null){
				mlocationClient.stopLocation();
			}
			pauseTime=0;
			pauseStartTime=System.currentTimeMillis();
			state=2;
			isSuspend=true;
		}else if(checkState==2){
			// Runs shorter than 10 s or 0.05 km ask whether to quit without saving. The clock
			// stops, but location updates keep running while the dialog is shown.
			if(countTime<10||Float.parseFloat(recording_distance.getText().toString())<0.05){
				//少于10秒或距离不足0.05公里时 询问用户是否不保存记录直接结束
				handler.removeCallbacks(timeRunnable);
				new AlertDialog.Builder(this).setMessage(getString(R.string.Run_far_did_not_get_motion_data_whether_to_end_the_campaign))
				.setPositiveButton(getString(R.string.stop_exercise), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
							RecordingActivity.this.finish();
							state=3;
					}
				}).setNegativeButton(getString(R.string.go_on_exercise), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						recording_switch.setChecked(0);
						// Continuing returns the switch to the running position and restarts the
						// clock after one second.
						handler.postDelayed(timeRunnable, 1000);
					}
				}).show();
			}else{
				handler.removeCallbacks(timeRunnable);
				state=3;
				// Totals are recomputed from cumulative metres with the same formulas setRunningVO
				// uses.
				running.kilometerCount=decimal.bigDecimalFromFloat(2, distances/(float)1000);
				running.calorieCount=decimal.bigDecimalFromFloat(2, weight*running.kilometerCount*1.036f);//卡路里
				running.durationCount=recording_duration.getText().toString();
				running.state=state;
				running.endTime=TimeUtil.integritySystemTime();
				// After sorting, the last entry is the slowest pace; for example, paces 5.2, 4.1
				// and 6.0 give low 6.0 and high 4.1.
				Collections.sort(runningPaces);
				if(runningPaces.size()>0){
					running.lowRunningPace=""+String.valueOf(runningPaces.get(runningPaces.size()-1));
					running.highRunningPace=""+String.valueOf(runningPaces.get(0));
				}else{
					running.lowRunningPace="0.0";
					running.highRunningPace="0.0";
				}
				running.runningId=Long.parseLong(runningId);
				// The uploaded running carries state 1, while the page's own state stays 3.
				running.state=1;
				for (int i=0;i<running.runningVO.size();i=i+1){
					running.runningVO.get(i).runningId=Long.parseLong(runningId);
				}
				for (int i=0;i<runningVOs.size();i=i+1){
					runningVOs.get(i).runningId=Long.parseLong(runningId);
				}
				// The result comes back as message 3000 or 3001; the retry in 3001 resends this
				// same running.
				runService.endRuning(running,handler);
				upLoadCount=0;
				runningOperate.updateRunning(db, runningId, running,true);
				// Refills running with every point of the run so the end-upload retry and the
				// track page both see the full run.
				running.runningVO=new ArrayList<>();
				for (int i=0;i<runningVOs.size();i=i+1){
					running.runningVO.add(runningVOs.get(i));
				}
			}
		}else{
			handler.postDelayed(timeRunnable, 1000);
			// Adds the pause length to locationTime; the first fix after resuming still takes the
			// isSuspend branch, which resets it to 3.
			mlocationClient.startLocation();
			pauseTime=(System.currentTimeMillis()-pauseStartTime)/1000;
			locationTime=locationTime+pauseTime;
			state=1;
		}
	}
	/**
	 * 物理键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of the back key, not a repeat, goes through the same running check
		// as the on-screen back button.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			stateManage();
		}
		return false;
	}

	/**
	 * 当前状态
	 */
	public void stateManage(){
		// A running or paused run cannot be left this way; only idle or ended states close the
		// page.
		if(state==1||state==2){
			ToastUtil.ToastShow(this, getString(R.string.running_please_stop_running));
		}else{
			this.finish();
		}
	}
    @Override  
    public void onTrimMemory(int level) {  
        // Once a run has started, a trim at level COMPLETE or MODERATE relaunches the page and
        // then shows the home screen.
        if(state!=0){
            if(level==TRIM_MEMORY_COMPLETE||level==TRIM_MEMORY_MODERATE){
                //重新启动Activity并回到桌面
            	Intent dialogIntent=new Intent(getBaseContext(),RecordingActivity.class);
				dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplication().startActivity(dialogIntent);
		         Intent intent = new Intent(Intent.ACTION_MAIN);  
		         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		         intent.addCategory(Intent.CATEGORY_HOME);  
		         startActivity(intent);
            }
        }
     super.onTrimMemory(level);  
	}
}
