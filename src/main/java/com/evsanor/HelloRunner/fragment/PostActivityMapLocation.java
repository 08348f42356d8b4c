/*
 * Lets the user pick a meeting point on a map when posting an activity. On view creation it starts
 * a one-shot location request, and the resulting fix centres the map on the device. Each map tap
 * drops a single marker and starts an asynchronous reverse-geocode. The result handler builds a
 * Location from the tapped coordinates and the last device fix. It passes that Location and the
 * address to the hosting Activity when the host implements OnsiteChooseListener. The MapView's
 * lifecycle is forwarded from the matching fragment callbacks.
 */
package com.evsanor.HelloRunner.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.Location;
import com.evsanor.HelloRunner.util.ToastUtil;

/**
 * 发布活动时在地图上选择集合地点：先定位到当前位置，点击地图选点，
 * 查出地址后通过OnsiteChooseListener(宿主Activity)交给表单
 */
public class PostActivityMapLocation extends Fragment implements AMap.OnMapClickListener,
        AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Implemented by the host Activity to receive the chosen address and Location. If the host
     * does not implement it, the choice only appears in the address text.
     */
    public interface OnsiteChooseListener {
        void onOnsiteChoose(String address, Location location);
    }

    private MapView post_activity_map;
    private TextView post_activity_map_address;
    private AMap aMap;
    private AMapLocationClient locationClient;
    private GeocodeSearch geocodeSearch;
    /**
     * Last successful device fix, which supplies province, city and district for the chosen point.
     * It stays null until a fix succeeds.
     */
    private AMapLocation lastLocation;
    /**
     * Tapped point whose address is being looked up or has been shown; null until the first tap.
     */
    private LatLng chosen;

    public static PostActivityMapLocation getInstance() {
        return new PostActivityMapLocation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_activity_map_location, container, false);
        post_activity_map = (MapView) view.findViewById(R.id.post_activity_map);
        post_activity_map_address = (TextView) view.findViewById(R.id.post_activity_map_address);
        // Passes the saved state so the map can restore itself. The other lifecycle calls follow
        // in onResume, onPause, onSaveInstanceState and onDestroyView.
        post_activity_map.onCreate(savedInstanceState);
        aMap = post_activity_map.getMap();
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
        aMap.setOnMapClickListener(this);

        geocodeSearch = new GeocodeSearch(getActivity());
        geocodeSearch.setOnGeocodeSearchListener(this);

        locationClient = new AMapLocationClient(getActivity().getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        // One fix is enough to centre the map. Address data is requested so that province, city
        // and district are filled on the fix.
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(this);
        locationClient.startLocation();
        return view;
    }

    /**
     * 定位到当前位置
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A failed fix, meaning a non-zero error code, leaves the map where it is and keeps any
        // earlier lastLocation.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            lastLocation = aMapLocation;
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(
                    new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude())));
        }
    }

    /**
     * 点击地图选择集合地点
     */
    @Override
    public void onMapClick(LatLng latLng) {
        chosen = latLng;
        // Clearing first leaves only one marker on the map, for the latest tap.
        aMap.clear();
        aMap.addMarker(new MarkerOptions().position(latLng));
        post_activity_map_address.setText("正在获取地址...");
        // Reverse-geocodes the tapped point with radius 200 in AMap coordinates. The answer
        // arrives in onRegeocodeSearched.
        geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(
                new LatLonPoint(latLng.latitude, latLng.longitude), 200, GeocodeSearch.AMAP));
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Ignores results when nothing has been tapped yet.
        if (chosen == null) {
            return;
        }
        // Any failure resets the prompt text and does not notify the host, so the user has to tap
        // again.
        if (rCode != 0 || result == null || result.getRegeocodeAddress() == null
                || result.getRegeocodeAddress().getFormatAddress() == null) {
            post_activity_map_address.setText("点击地图选择集合地点");
            ToastUtil.showMessage("获取地址失败，请重新选择");
            return;
        }
        String address = result.getRegeocodeAddress().getFormatAddress();
        post_activity_map_address.setText(address);

        // lat and lag come from the tapped point, but province, city and area come from the device
        // fix. Those three stay null when no fix has succeeded. Road holds the full formatted
        // address.
        Location location = new Location();
        location.lat = String.valueOf(chosen.latitude);
        location.lag = String.valueOf(chosen.longitude);
        if (lastLocation != null) {
            location.province = lastLocation.getProvince();
            location.city = lastLocation.getCity();
            location.area = lastLocation.getDistrict();
        }
        location.Road = address;
        if (getActivity() instanceof OnsiteChooseListener) {
            ((OnsiteChooseListener) getActivity()).onOnsiteChoose(address, location);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
    }

    @Override
    public void onResume() {
        super.onResume();
        post_activity_map.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        post_activity_map.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (post_activity_map != null) {
            post_activity_map.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
        post_activity_map.onDestroy();
    }
}
