/*
 * Android service that requests AMap fixes when it is created and cancels them when it is
 * destroyed. Each fix with error code 0 becomes a Locations record for the static listener. It
 * also updates AppConfig's last latitude and longitude, goes out as a broadcast, and is sometimes
 * uploaded as a UserLocation on a new thread. The shared sum counter, raised by the callback and
 * reset by the upload thread, sets how often uploads happen.
 */
package com.evsanor.HelloRunner.location;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.evsanor.HelloRunner.model.Locations;
import com.evsanor.HelloRunner.model.UserLocation;
import com.evsanor.HelloRunner.service.UserLocationService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.DateUtil;
import com.evsanor.HelloRunner.util.NetworkUtil;
import com.evsanor.HelloRunner.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class LocationService extends Service implements AMapLocationListener {

	private LocationManagerProxy aMapLocManager = null;

	private AMapLocation aMapLocation;
	private List<AMapLocation> list;

	/**
	 * Static, so one listener serves every instance of the service until it is replaced. It may be
	 * null, in which case fixes are still broadcast.
	 */
	private static ILocationService onLocationService;
	public static boolean b = false;

	public static void setOnLocationService(ILocationService iService) {
		onLocationService = iService;
	}

	/**
	 * 设置定位间隔的时间
	 */
	public static final long LOCATION_UPDATE_MIN_TIME = 10000;
	public static final float LOCATION_UPDATE_MIN_DISTANCE = 5;

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * 开始定位
	 */
	public void startLocation() {
		// Reuses an existing proxy; stopLocation nulls the field, so a later start obtains a fresh
		// instance.
		if (aMapLocManager == null) {
			aMapLocManager = LocationManagerProxy.getInstance(this);
		}
		// 使用LocationManagerProxy的removeUpdates方法来取消定位请求
		// 注意：当不需要使用取点服务时，需要调用该方法
		aMapLocManager.requestLocationData(
				"lbs", LOCATION_UPDATE_MIN_TIME,
				LOCATION_UPDATE_MIN_DISTANCE, this);
		aMapLocManager.setGpsEnable(true);
	}

	/**
	 * 停止定位
	 */
	public void stopLocation() {
		// Updates are removed before the proxy is destroyed, and the null check makes a repeated
		// stop only reset the field.
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destroy();
		}
		aMapLocManager = null;
	}

	/**
	 * 获取定位结果
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		// Fixes that are null or carry a nonzero AMap error code are dropped, with no callback,
		// broadcast or upload.
		if (location != null && location.getAMapException().getErrorCode() == 0) {
			list.add(aMapLocation);
			final Locations locations = new Locations();
			locations.Latitude = String.valueOf(location.getLatitude());
			locations.Longitude = String.valueOf(location.getLongitude());
			locations.Provider = String.valueOf(location.getProvider());

			AppConfig.aboveLatitude = location.getLatitude();
			AppConfig.aboveLongitude = location.getLongitude();
			// Uses a dash-separated pattern, unlike the yyyyMMdd pattern that aboveByNowDate
			// parses.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = new Date(location.getTime());
			locations.Time = df.format(date);
			locations.Description = String.valueOf(location.getAddress());
			locations.Country = String.valueOf(location.getCountry());
			// Only Province stays null when missing; String.valueOf turns the other null fields,
			// and userLocation.Province below, into the text "null".
			if (location.getProvince() != null) {
				locations.Province = String.valueOf(location.getProvince());
			}
			locations.City = String.valueOf(location.getCity());
			locations.County = String.valueOf(location.getDistrict());
			locations.Road = String.valueOf(location.getRoad());
			locations.Poi = String.valueOf(location.getPoiName());
			locations.CityCode = String.valueOf(location.getCityCode());
			locations.AreaCode = String.valueOf(location.getAdCode());

			final UserLocation userLocation = new UserLocation();
			userLocation.AccountId = AppConfig.accounts.ID;
			userLocation.Latitude = locations.Latitude;
			userLocation.Longitude = locations.Longitude;
			userLocation.City = String.valueOf(location.getCity());
			userLocation.County = String.valueOf(location.getDistrict());
			userLocation.Country = String.valueOf(location.getCountry());
			userLocation.Province = String.valueOf(location.getProvince());

			// Uploads on the first fix (sum 0) or once sum reaches 300. The upload thread sets sum
			// to 1, and adding 10 per fix passes 300 at 301, about 30 fixes later. If sendLagLong
			// returns early there is no reset, so every later fix tries again.
			if (sum >= 300 || sum == 0) {
				sendLagLong(userLocation);
			}
			sum += 10;
			if (onLocationService != null) {
				onLocationService.getLocationData(location, locations);
			}

			// 执行 Broadcast Receiver
			Intent intent = new Intent();
			intent.setAction("com.evsanor.HelloRunner.activity.Receiver");
			Bundle bundle = new Bundle();
			bundle.putString("geoLat", String.valueOf(location.getLatitude()));
			bundle.putString("geoLng", String.valueOf(location.getLongitude()));
			
			Bundle locBundle = location.getExtras();
			if (locBundle != null) {
				bundle.putString("cityCode", locBundle.getString("citycode"));
				bundle.putString("desc", locBundle.getString("desc"));
			}
			intent.putExtras(bundle);
			sendBroadcast(intent);
		}
	}

	int sum = 0;

	private UserLocationService userLocationService = new UserLocationService();

	private void sendLagLong(final UserLocation userLocation1) {
		// The null ID reaches the second test without an exception, because "".equals(null)
		// returns false.
		if (!NetworkUtil.isNetworkConnectes(LocationService.this)
				|| "".equals(AppConfig.accounts.ID)
				|| AppConfig.accounts.ID == null)
			return;
		// 更新上次上传时间；结果不影响本次上传
		aboveByNowDate();
		// Setting sum to 1 after the update restarts the counting in onLocationChanged and keeps
		// sum from matching 0 again.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				UserLocation userLocation = userLocation1;
				UserLocation userLocation2 = null;
				userLocation2 = userLocationService
						.GetUserLocationByAccountKey(AppConfig.accounts.ID);
				userLocationService.UpdateUserLocation(StringUtil.reflect(userLocation));
				sum = 1;
			}
		});

		thread.start();

	}

	private boolean aboveByNowDate() {
		boolean result = true;
		// An empty aboveDate is set to the current time and the method returns true.
		if ("".equals(AppConfig.aboveDate)) {
			AppConfig.aboveDate = DateUtil.getCurrentDateStr();
		} else {
			String nowDate = DateUtil.getCurrentDateStr();
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
			try {
				Date above = df.parse(AppConfig.aboveDate);
				Date now = df.parse(nowDate);
				// Elapsed minutes are truncated, so 125000 ms gives 2. aboveDate advances only
				// when intervalDate is at most that. A parse failure leaves it unchanged and
				// returns false.
				long l = now.getTime() - above.getTime();
				long mm = l / (60 * 1000);
				if (AppConfig.intervalDate <= mm) {
					AppConfig.aboveDate = nowDate;
				} else {
					result = false;
				}
			} catch (ParseException e) {
				result = false;
			}
		}
		return result;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// init must run before startLocation so the list exists before the first callback.
		init();
		startLocation();
	}

	private void init() {
		list = new ArrayList<AMapLocation>();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopLocation();
	}

	@Deprecated
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
}
