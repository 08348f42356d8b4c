/*
 * Computes the great-circle distance in metres between coordinates. It can do this directly, or
 * for two accounts whose stored locations are fetched on a worker thread and reported through
 * IRangeLongLat. setOnRangeLongLat must be called before DistanceByAccountID.
 */
package com.evsanor.HelloRunner.location;

import com.evsanor.HelloRunner.model.UserLocation;
import com.evsanor.HelloRunner.service.UserLocationService;

public class RangeLongLat {

	private IRangeLongLat onRangeLongLat;

	public void setOnRangeLongLat(IRangeLongLat longLat) {
		onRangeLongLat = longLat;
	}

	/**
	 * 根据两个位置的经纬度，来计算两地的球面距离（单位为M）
	 * 
	 * @param long1
	 *            用户经度
	 * @param lat1
	 *            用户纬度
	 * @param long2
	 *            目标经度
	 * @param lat2
	 *            目标纬度
	 * @return 距离（单位M）
	 */
	public double Distance(double long1, double lat1, double long2, double lat2) {
		double a, b, R;
		// Haversine formula with longitude first. With both latitudes 0 and longitudes 1 degree
		// apart, b is 0.017453, sb2 is 0.0087265, and d = 2 × 6378137 × 0.0087266 ≈ 111319 m.
		R = 6378137; // 地球半径
		lat1 = lat1 * Math.PI / 180.0;
		lat2 = lat2 * Math.PI / 180.0;
		a = lat1 - lat2;
		b = (long1 - long2) * Math.PI / 180.0;
		double d;
		double sa2, sb2;
		sa2 = Math.sin(a / 2.0);
		sb2 = Math.sin(b / 2.0);
		d = 2 * R
				* Math.asin(Math.sqrt(sa2 * sa2 + Math.cos(lat1) * Math.cos(lat2)
						* sb2 * sb2));
		return d;
	}

	/**
	 * 计算位置间距 
	 * 算法流程：
	 *  1.根据两位accountID查询数据
	 *  2.若任意一位没有查询到数据，则不回调
	 *  3.计算间距并通过回调返回值
	 * 
	 */
	public void DistanceByAccountID(final String accountID1,
			final String accountID2) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				double res = -1;
				UserLocationService userLocationService = new UserLocationService();
				UserLocation userLocation1 = userLocationService
						.GetUserLocationByAccountKey(accountID1);
				UserLocation userLocation2 = userLocationService
						.GetUserLocationByAccountKey(accountID2);
				// There is no callback if either account has no stored location.
				// Double.parseDouble throws on null or non-numeric text, which ends the thread
				// before any callback.
				if (userLocation1 != null && userLocation2 != null) {
					double long1 = Double.parseDouble(userLocation1.Longitude);
					double lat1 = Double.parseDouble(userLocation1.Latitude);
					double long2 = Double.parseDouble(userLocation2.Longitude);
					double lat2 = Double.parseDouble(userLocation2.Latitude);
					res = Distance(long1, lat1, long2, lat2);
					// Runs on this worker thread, not the UI thread.
					onRangeLongLat.getRange(res);
				}

			}
		});
		thread.start();
	}

}
