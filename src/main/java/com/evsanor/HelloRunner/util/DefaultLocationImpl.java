/*
 * Adapts the AMap location client to the community SDK's Locateable interface. Each AMap fix
 * becomes an Android Location with only latitude and longitude set, and is passed to the listener
 * supplied by requestLocation. The client is set up for continuous high-accuracy updates every
 * 2000 ms, so the listener is called repeatedly until the client is stopped.
 */
package com.evsanor.HelloRunner.util;

import android.content.Context;
import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.evsanor.HelloRunner.CatchExcep;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.location.Locateable;

/**
 * 基于高德定位的定位实现类
 */
public class DefaultLocationImpl implements Locateable {
    /**
     * Replaced on each requestLocation call; all later fixes go to the most recent listener.
     */
    private Listeners.SimpleFetchListener<Location> mListener;

    public AMapLocationClient mLocationClient = new AMapLocationClient(CatchExcep.getContext());
    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            Location location = null;
            // A null result or a non-zero error code is still reported, as a null Location, so the
            // listener learns that the attempt failed.
            if (null != amapLocation && amapLocation.getErrorCode() == 0) {
                //解析定位结果
                location = new Location("");
                location.setLatitude(amapLocation.getLatitude());
                location.setLongitude(amapLocation.getLongitude());
            }
            mListener.onComplete(location);
        }
    };
    public AMapLocationClientOption mLocationOption = null;

    public DefaultLocationImpl() {
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();//声明AMapLocationClientOption对象
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//高精度定位模式
        mLocationOption.setNeedAddress(true);//是否给出地址信息
        mLocationOption.setOnceLocation(false);//是否获取一次位置信息
        mLocationOption.setWifiActiveScan(true);//是否主动扫描wifi
        mLocationOption.setMockEnable(false);//是否允许模拟定位
        mLocationOption.setInterval(2000);//连续定位时使用
    }

    @Override
    public void requestLocation(Context context, Listeners.SimpleFetchListener<Location> listener) {
        mListener = listener;
        mLocationClient.setLocationListener(mLocationListener);
        mLocationClient.setLocationOption(mLocationOption);

        // Listener and options are set before startLocation, so the first fix already uses them.
        mLocationClient.startLocation();
    }

    @Override
    public void unbind() {
        mLocationClient.stopLocation();//停止定位
        // After unbind the destroyed client stays in the field; unlike onPause, no replacement is
        // created.
        mLocationClient.onDestroy();//销毁定位客户端
    }

    @Override
    public void onPause() {
        mLocationClient.stopLocation();//停止定位
        mLocationClient.onDestroy();//销毁定位客户端
        // Destroys the client and builds a new one, so a later requestLocation starts on a fresh
        // client with listener and options applied again.
        mLocationClient = new AMapLocationClient(CatchExcep.getContext());
    }
}
