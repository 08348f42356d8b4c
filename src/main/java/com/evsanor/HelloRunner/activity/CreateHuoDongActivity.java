/*
 * Screen for creating a running event: the user types an address, theme and participant limit,
 * picks start and end times and a launching identity, then submits. A tap on the map places a
 * marker and starts an asynchronous reverse geocode, and `onRegeocodeSearched` writes the result
 * into the address field. Enabling the location layer in `setUpMap` makes the map SDK call
 * `activate`, which requests fixes that arrive in `onLocationChanged(AMapLocation)`. The group
 * lookup and the submit run on background threads and report back through `mHandler` message
 * codes. `getRunGroup` stores `runGroupId`, which `getModel` later copies into the submitted
 * model.
 */
package com.evsanor.HelloRunner.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.CreateAdapter;
import com.evsanor.HelloRunner.customcontrol.SAlertDialog0fmy;
import com.evsanor.HelloRunner.model.RunActivity;
import com.evsanor.HelloRunner.model.RunGroup;
import com.evsanor.HelloRunner.service.RunActivityService;
import com.evsanor.HelloRunner.service.RunGroupService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.DateTimePickDialogUtil;
import com.evsanor.HelloRunner.util.HttpUtil;
import com.evsanor.HelloRunner.util.NetworkUtil;
import com.evsanor.HelloRunner.util.StringUtil;
import com.evsanor.HelloRunner.util.SysApplication;
import com.evsanor.HelloRunner.util.TimeUtil;
import com.evsanor.HelloRunner.util.ToastUtil;
import com.evsanor.HelloRunner.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for view clicks, map taps, the location source, location updates and
 * geocode callbacks.
 */
public class CreateHuoDongActivity extends Activity implements View.OnClickListener, AMap.InfoWindowAdapter, AMapLocationListener, LocationSource, AMap.OnMarkerClickListener, AMap.OnMapClickListener, GeocodeSearch.OnGeocodeSearchListener{
	
	RelativeLayout RL1;//二维码背景
	ImageView back;//返回键
	Button fasong;//发送
	private CatchExcep application;	
	ImageView pic;
	EditText address;
	ImageView starttimepic;
	TextView edstarttime;
	ImageView endtimepic;
	TextView edendtime;
	ImageView typepic;
	TextView edType;
	ImageView limitenumpic;
	EditText edlimitenum;
	ImageView themepic;
	EditText edtheme;
	String[] type={"跑友","跑团"};
	CreateAdapter createAdapter;
	SAlertDialog0fmy dialog;
	List<RunGroup> groups;
	/**
	 * Read by onMapClick to choose between placing a marker and clearing the map.
	 */
	Boolean isAdd=false;
	EditText theme;
	private String addressName = "";
	/**
	 * Pattern of year, month and day with Chinese unit characters, then spaces and a 24-hour
	 * hour:minute; its output seeds both date-time pickers.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日    HH:mm");
	Date curDate = new Date(System.currentTimeMillis());
	/**
	 * Formatted once when the activity object is built, so the pickers start at the creation
	 * moment, not at the moment they are opened.
	 */
	private String initStartDateTime = sdf.format(curDate);
	/**
	 * Raw response of the group request, written from the background thread in getRunGroup.
	 */
	private String result;
	private String serviceObj = "ActivityService.svc/Activity/";
	private RunActivityService runActivityService;
	/**
	 * 显示地图需要的变量
	 */
	MapView mapView;//地图控件
	AMap aMap;//地图对象
	UiSettings mUiSettings;//地图属性设置
	LocationManagerProxy mAMapLocationManager;
	LatLng latLng;//经纬点对象
	Marker marker;
	com.amap.api.location.AMapLocation amaplocation;
	OnLocationChangedListener mListener;
	/**
	 * One options object reused across taps; each tap sets a new position, and other attributes
	 * set in onMapClick stay on it for later markers.
	 */
	private MarkerOptions markerOptions = new MarkerOptions();
	/**
	 * 逆地理编码搜索
	 */
	private GeocodeSearch geocoderSearch;
	private ProgressDialog progDialog = null;// 搜索时进度条
	/**
	 * A single model instance that getModel fills again on every submit.
	 */
	RunActivity runActivity=new RunActivity();
	RunGroupService runGroupService;
	/**
	 * Set by getRunGroup to the ID of the last group in the server's array and copied into
	 * RunGroupID by getModel.
	 */
	String runGroupId;
	List<RunGroup> runGroups=new ArrayList<RunGroup>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
		setContentView(R.layout.activity_create_huo_dong);
		SysApplication.getInstance().addActivity(this);//退出销毁所有页面
		application = (CatchExcep) getApplication();
		application.init();
		application.addActivity(this);
		// init must run before setListener, since setListener uses the view fields that init
		// assigns.
		init();
		setListener();
		
		mapView = (MapView) findViewById(R.id.map);
		// MapView needs each lifecycle call forwarded; the overrides further down pass on pause,
		// resume, destroy and saved state.
		mapView.onCreate(savedInstanceState); // 此方法必须重写
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setOnMapClickListener(this);
			mUiSettings = aMap.getUiSettings();
			// A stored latitude of 0 counts as no known position, so the camera is centred only
			// when a nonzero value exists.
			if(AppConfig.aboveLatitude!=0){
				latLng=new LatLng(AppConfig.aboveLatitude, AppConfig.aboveLongitude);
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng)); 
			}
			// Turning on the location layer in setUpMap leads the SDK to call activate with its
			// listener.
			setUpMap();
		}
		// Map taps use geocoderSearch and progDialog through getAddress, so both must be set
		// before a tap is handled.
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		progDialog = new ProgressDialog(this);
	}
	
	/**
	 * 显示地图要素的设置
	 */
	private void setUpMap() {
		// Registering this class as LocationSource makes the map call activate and deactivate.
		aMap.setLocationSource(this);// 通过aMap对象设置定位数据源的监听
		mUiSettings.setZoomControlsEnabled(false); // 设置缩放按钮是否显示
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.qidian));
		myLocationStyle.radiusFillColor(0);// 删除定位精度圈
		myLocationStyle.strokeWidth(0f);// 删除定位精度圈
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种

		mUiSettings.setScaleControlsEnabled(true);
		
		// Zoom level 17 is the default street-level view when the screen opens.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(17));//设置默认缩放级别
	}
	
	/**
	 * Only these five views get click handling; map taps go through onMapClick.
	 */
	private void setListener(){
		back.setOnClickListener(this);
		fasong.setOnClickListener(this);
		edType.setOnClickListener(this);
		edstarttime.setOnClickListener(this);
		edendtime.setOnClickListener(this);
	}
	
	private void init(){
		RL1 = (RelativeLayout) findViewById(R.id.RL1);
		back=(ImageView) findViewById(R.id.back);
		fasong=(Button) findViewById(R.id.faqi);
		pic=(ImageView) findViewById(R.id.pic);
		address=(EditText) findViewById(R.id.address);
		starttimepic=(ImageView) findViewById(R.id.starttimepic);
		edstarttime=(TextView) findViewById(R.id.edstarttime);
		String edstarttimes=edstarttime.getText().toString();
		endtimepic=(ImageView) findViewById(R.id.endtimepic);
		edendtime=(TextView) findViewById(R.id.edendtime);
		String edendtimes=edendtime.getText().toString();
		typepic=(ImageView) findViewById(R.id.typepic);
		edType=(TextView) findViewById(R.id.edType);
		limitenumpic=(ImageView) findViewById(R.id.limitenumpic);
		edlimitenum=(EditText) findViewById(R.id.edlimitenum);
		themepic=(ImageView) findViewById(R.id.themepic);
		edtheme=(EditText) findViewById(R.id.edtheme);
		// Service used by getRunGroup on its worker thread.
		runGroupService=new RunGroupService();
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View arg0) {
		// Dispatches on the clicked view's id; back uses a 1000 ms interval with
		// TimeUtil.avoidClickRepeat and submit uses 3000 ms.
		switch (arg0.getId()) {
		case R.id.back://返回
			TimeUtil.avoidClickRepeat(arg0, 1000);
			finish();
			break;
		case R.id.edstarttime://开始时间
			DateTimePickDialogUtil dateTimePickDialogUtil=new DateTimePickDialogUtil(CreateHuoDongActivity.this, initStartDateTime);
			dateTimePickDialogUtil.dateTimePicKDialog(edstarttime);
			// The end time is cleared each time the start picker opens, so submit validation
			// forces the user to pick an end time again.
			edendtime.setText("");
			break;
		case R.id.edendtime://结束时间
			// The end picker is seeded with the same initial text, but it goes through the
			// dateTimePicKDialog1 variant.
			DateTimePickDialogUtil dateTimePickDialogUtil1=new DateTimePickDialogUtil(CreateHuoDongActivity.this, initStartDateTime);
			dateTimePickDialogUtil1.dateTimePicKDialog1(edendtime);
			break;
		case R.id.edType://身份
			// Choosing the group option does not set the text at once; it is set only when the
			// fetch sends message 3. The individual option sets it right away.
			new AlertDialog.Builder(this).setMessage("选择发起身份")
			.setPositiveButton("跑团", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					getRunGroup();//获取跑团
				}
			}).setNegativeButton("跑友", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					edType.setText("跑友");
					dialog.dismiss();//取消
				}
			}).show();		
			break;
		case R.id.faqi://发起活动
			TimeUtil.avoidClickRepeat(arg0, 3000);
			SendOK();
			break;
		default:
			break;
		}
	}


	/**
	 * 获取跑团
	 */
	protected void getRunGroup() {
		// Service and HTTP calls run off the main thread, because Android forbids network access
		// on it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The groups list alone decides what the user sees; the HTTP request below only
				// supplies runGroupId.
				groups=runGroupService.GetRunGroupsByAccountID(AppConfig.accounts.ID);//跑团
				String url1 = "http://api.service.example:11081/"+ serviceObj
						+ "GetRunGroupsByAccountID";
				// The form body carries userName, sign and accountID.
				String httpArg1 = String.format(
						"userName=%s&sign=%s&accountID=%s", AppConfig.userName,
						AppConfig.GetSign(), AppConfig.accounts.ID);
				result = HttpUtil.postSendApp(url1, httpArg1);
				// Pulls the value stored under the result key out of the JSON response before
				// parsing it as an array.
				String result2 = StringUtil.JsonToString(result,
						"GetRunGroupsByAccountIDResult");
				JSONArray jsonArray=null;
				try {
					jsonArray = new JSONArray(result2);
					// Each pass overwrites runGroupId, so with groups A then B it ends as B's ID;
					// an empty array leaves the earlier value.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						runGroupId=jsonObj.getString("ID");
						
				}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// A null list shows a toast and clears the identity. A non-null empty list matches
				// neither branch, so the field stays as it was.
				if(groups==null){
					// 提示与界面更新须在主线程执行
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(CreateHuoDongActivity.this, "您不是跑团团长", 1000).show();
							edType.setText("");
						}
					});
				}else if(groups.size()>=1){
					// mHandler was created on the main thread, so code 3 updates edType there.
					Message msg=new Message();
					msg.what=3;
					mHandler.sendMessage(msg);							
				}
			}
		}).start();
	}
		
	/**
	 * 地图单击事件
	 */
	@Override
	public void onMapClick(LatLng latLng) {
		// Clears the map so only one marker shows, places it at the tapped point and starts
		// reverse geocoding. If a valid fix is known, the camera moves to the device position, not
		// the tap, and the shared options get the icon and title used by markers from later taps.
		if(isAdd==false){
			aMap.clear();
			isAdd=true;
			markerOptions.position(latLng);
			aMap.addMarker(markerOptions);
			//获取标记点的中文地址
			refreshAddress(latLng);
			isAdd=false;
			//让地图移动到当前点上
			if(mListener!=null && amaplocation!=null){
				if(amaplocation!=null && amaplocation.getAMapException().getErrorCode()==0 && isAdd==false){
					LatLng l=new LatLng(amaplocation.getLatitude(), amaplocation.getLongitude());
					aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(amaplocation.getLatitude(), amaplocation.getLongitude())));
					markerOptions
					.anchor(0.5f, 0.5f)
					.visible(true)
					.position(new LatLng(amaplocation.getLatitude(), amaplocation.getLongitude())).title("地址："+amaplocation.getAddress())
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.qidian)).perspective(true)
					.draggable(true);	
				}
			}
			
		}else{
			aMap.clear();
			isAdd=false;
		}
	}
	private void refreshAddress(LatLng latLng) {
		// Converts the map's LatLng into the LatLonPoint type that the search API takes.
		getAddress(new LatLonPoint(latLng.latitude, latLng.longitude));
	}
	/**
	 * 响应逆地理编码
	 */
	public void getAddress(LatLonPoint latLonPoint) {
		// The spinner shown here is hidden in onRegeocodeSearched.
		showDialog();
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}
	/**
	 * 地址或坐标转换
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Dismissing first ensures every result code hides the spinner.
		dismissDialog();
		// Code 0 means success; codes 27 and 32 get their own messages, and any other code is
		// shown with its number.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				// Writes into the editable address field, so the user can still change the
				// geocoded text before submitting.
				addressName = result.getRegeocodeAddress().getFormatAddress();
				address.setText(addressName);
			} else {
				ToastUtil.show(CreateHuoDongActivity.this, "查询无结果");
			}
		} else if (rCode == 27) {
			ToastUtil.show(CreateHuoDongActivity.this, "网络连接错误");
		} else if (rCode == 32) {
			ToastUtil.show(CreateHuoDongActivity.this, "错误的地理信息");
		} else {
			ToastUtil.show(CreateHuoDongActivity.this, "其他错误" + rCode);
		}

	}
	
	//返回值事件
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
	}

	/**
	 * 地图初始化定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		// The listener is kept so onLocationChanged can pass fixes to the map. The manager is
		// built only while null, so repeated activate calls add no second request until deactivate
		// resets it. Wi-Fi picks "lbs", else enabled GPS picks "gps", each every 10000 ms or 10 m;
		// otherwise a dialog asks.
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			if(NetworkUtil.isWifiConnected(this)){
				mAMapLocationManager.requestLocationData("lbs", 10000, 10, this);//定位频次越大 越耗流量
			}else if(NetworkUtil.isOPenGPS(this)){
				mAMapLocationManager.requestLocationData("gps", 10000, 10, this);//定位频次越大 越耗流量
			}else{
				AlertDialog dialog=new AlertDialog.Builder(this).setTitle("系统提示").setMessage("打开GPS能帮助您跟好的定位！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						NetworkUtil.openGPS(CreateHuoDongActivity.this);
					}
				}).setNegativeButton("返回",new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//如果用户不打开GPS 采用网络定位方式
						if(NetworkUtil.isNetworkConnectes(CreateHuoDongActivity.this)){
							// Declining GPS falls back to network location only when a connection
							// exists; accepting opens GPS settings but makes no request here.
							mAMapLocationManager.requestLocationData("lbs", 10000, 10, CreateHuoDongActivity.this);
						}
					}
				}).show();
			}
		}
	}
	
	@Override
	public void deactivate() {
		// Dropping the listener and nulling the manager lets the next activate build a new one.
		mListener = null;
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
	public boolean onMarkerClick(Marker arg0) {
		return false;
	}

	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker arg0) {
		return null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Forwarded after super so the map releases its resources with the activity.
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
	}
	
	/**
	 * 当定位点改变后 进行的动作
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Only fixes with error code 0 reach the map's location dot; the latest valid position is
		// kept in latLng.
		if (mListener != null&&amapLocation!=null) {
			if (amapLocation != null&&amapLocation!=null
					&& amapLocation.getAMapException().getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
				latLng=new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
			}
		}
	}
	
	/**
	 * 根据用户输入地址查询对应的经纬度点
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		dismissDialog();
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null) {
				result.getGeocodeAddressList().size();
			}
		}
	}
	 
	/**
	 * 显示进度框
	 */
	public void showDialog() {
		// Cancelable, so the user can dismiss the spinner with back while the geocode is still
		// running.
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在获取地址");
		progDialog.show();
	}
	
	/**
	 * 隐藏进度框
	 */
	public void dismissDialog() {
		// Also called from geocode callbacks, hence the null check before dismissing.
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}
	
	/**
	 * Copies the form into the shared runActivity. Start text becomes ActivityTime and end text
	 * becomes Reserve1. The theme field fills both ActivityName and ActivityTheme. Type is "1"
	 * only when the identity reads "跑团", otherwise "0".
	 */
	private RunActivity getModel(){
		String starttime=edstarttime.getText().toString();
		String endtime=edendtime.getText().toString();
		starttime=starttime.replaceAll("[\\D]", "");//起始时间数字
		endtime=endtime.replaceAll("[\\D]", "");//结束时间数字
		runActivity.AccountID=AppConfig.accounts.ID;
		runActivity.ActivityName=edtheme.getText().toString();
		runActivity.ActivityTime=edstarttime.getText().toString();
		runActivity.Reserve1=edendtime.getText().toString();
		runActivity.LimitPersonNum=edlimitenum.getText().toString();//人数上线
		runActivity.ActivityTheme=edtheme.getText().toString();
		runActivity.ActivityAddress=address.getText().toString();
		runActivity.ActivityChief=AppConfig.accounts.AccountName;
		// May be null when no group lookup has run, for example after choosing the individual
		// identity.
		runActivity.RunGroupID=runGroupId;
		runActivity.ChiefTel=AppConfig.accounts.Mobile;
		if(edType.getText().toString().equals("跑团")){//身份
			runActivity.Type="1";
		}else{
			runActivity.Type="0";
		}
		return runActivity;
	}
	
	/**
	 * 发起活动
	 */
	private void SendOK(){
		// Without a connection nothing happens. Otherwise the fields are checked in order and only
		// the first failure is toasted; a limit starting with "0", such as "0" or "05", is
		// rejected.
		if (NetworkUtil.isNetworkConnectes(this)) {
			if("".equals(address.getText().toString())||address.getText().toString()==null){
				ViewUtil.ToastShow(CreateHuoDongActivity.this , "请输入活动地址！");
			}else if("".equals(edstarttime.getText().toString())||edstarttime.getText().toString()==null){
				ViewUtil.ToastShow(CreateHuoDongActivity.this , "请输入开始时间");
			}else if("".equals(edendtime.getText().toString())||edendtime.getText().toString()==null){
				ViewUtil.ToastShow(CreateHuoDongActivity.this , "请输入结束时间");
			}else if("".equals(edType.getText().toString())||edType.getText().toString()==null){
				ViewUtil.ToastShow(CreateHuoDongActivity.this , "请选择发起身份");
			}else if("".equals(edlimitenum.getText().toString())||edlimitenum.getText().toString()==null||edlimitenum.getText().toString().startsWith("0")){
				ViewUtil.ToastShow(CreateHuoDongActivity.this , "请重新输入人数上限！");
			}else if("".equals(edtheme.getText().toString())||edtheme.getText().toString()==null){
				ViewUtil.ToastShow(CreateHuoDongActivity.this , "请输入活动主题！");
			}else{
				// Assigned before the thread starts so the handler can dismiss it for code -1 or
				// 1.
				dialog11=ProgressDialog.show(CreateHuoDongActivity.this, null, "加载中...", true);
				new Thread(new Runnable() {					
					@Override
					public void run() {	
						RunActivity runActivity=getModel();
						// The model is serialized by StringUtil.reflect; a reply of exactly "fail"
						// sends -1, and any other reply counts as success and sends 1.
						String resultss=RunActivityService.CreateRunActivity(StringUtil.reflect(runActivity));	
						if ("fail".equals(resultss)) {
							mHandler.sendEmptyMessage(-1);
						}else{
							mHandler.sendEmptyMessage(1);
						}
					}
				}).start();
			}
		}
	}
	private ProgressDialog dialog11;
	/**
	 * Built on the main thread, so handleMessage runs there: -1 shows failure, 1 shows success and
	 * closes the screen, 3 sets the group identity.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				dialog11.dismiss();
				ViewUtil.ToastShow(CreateHuoDongActivity.this , "发送请求失败！");
				break;
			case 1:	
				dialog11.dismiss();
				ViewUtil.ToastShow(CreateHuoDongActivity.this , "发送申请成功！");
				finish();
				break;
			case 3:
				edType.setText("跑团");
				break;
			default:
				break;
			}
		};
	};
	

}
