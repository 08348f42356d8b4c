/*
 * Shows one recorded run: summary text from the "info" bundle, and the route drawn on an AMap map
 * with start and end markers. parseTrack turns the "lalg" points and "haoshi" times into LatLngs
 * and "h:m:s" strings. It walks the points adding up distance, records the point index at each
 * full kilometre in n, and builds one pace string per kilometre. haoshi1 and n are public static
 * fields replaced on each parse, and RunDataListAdapter reads them. The MapView lifecycle
 * callbacks are forwarded from the activity's own.
 */
package com.evsanor.HelloRunner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 一次运动记录的轨迹（历史记录页打开，extra "info" 为 Bundle）：地图上画出轨迹，显示时间、距离、速度、
 * 配速、卡路里，并可查看每公里的分段数据（RunDataActivity）。
 * <p>
 * "lalg" 为轨迹点 "纬度,经度;纬度,经度;..."，"haoshi" 为各点的累计耗时 "时:分:秒;时:分:秒;..."。
 */
public class RunTrackActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 各轨迹点的累计耗时（"时:分:秒"），RunDataListAdapter 读取
     */
    public static ArrayList<String> haoshi1 = new ArrayList<String>();
    /**
     * 每满一公里时所在轨迹点的下标（对应 haoshi1），RunDataListAdapter 读取
     */
    public static ArrayList<Integer> n = new ArrayList<Integer>();

    private TextView back, date, length, time, speed, peisu, calorie;
    private Button data;
    private MapView mapView;
    private AMap aMap;
    private List<LatLng> points = new ArrayList<LatLng>();
    /**
     * Holds one pace string per entry in n, in kilometre order. It is passed to RunDataActivity
     * under "peisu".
     */
    private ArrayList<String> kmPeisu = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_track);
        init();
        // The MapView must receive onCreate before getMap is used. It is found in init, so init
        // has to come first.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        Bundle info = getIntent().getBundleExtra("info");
        if (info != null) {
            showInfo(info);
            parseTrack(info.getString("lalg"), info.getString("haoshi"));
            drawTrack();
        }
        // The split button is enabled only when at least one full kilometre was recorded.
        data.setEnabled(n.size() > 0);
    }

    private void init() {
        back = (TextView) findViewById(R.id.run_track_back);
        date = (TextView) findViewById(R.id.run_track_date);
        length = (TextView) findViewById(R.id.run_track_length);
        time = (TextView) findViewById(R.id.run_track_time);
        speed = (TextView) findViewById(R.id.run_track_speed);
        peisu = (TextView) findViewById(R.id.run_track_peisu);
        calorie = (TextView) findViewById(R.id.run_track_calorie);
        data = (Button) findViewById(R.id.run_track_data);
        mapView = (MapView) findViewById(R.id.run_track_map);
        back.setOnClickListener(this);
        data.setOnClickListener(this);
    }

    private void showInfo(Bundle info) {
        date.setText(text(info.getString("ti")));
        length.setText(text(info.getString("length")) + " 公里");
        time.setText("用时 " + text(info.getString("time")));
        speed.setText("速度 " + text(info.getString("speed")));
        peisu.setText("配速 " + text(info.getString("peisu")));
        calorie.setText(text(info.getString("calorie")) + " 大卡");
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    /**
     * 解析轨迹点和各点耗时，算出每公里的点下标 n 和每公里配速
     */
    private void parseTrack(String lalg, String haoshi) {
        points.clear();
        // New lists are assigned instead of cleared, so any list an adapter obtained earlier keeps
        // its old contents.
        haoshi1 = new ArrayList<String>();
        n = new ArrayList<Integer>();
        kmPeisu.clear();
        if (lalg != null) {
            for (String p : lalg.split(";")) {
                String[] ll = p.trim().split(",");
                // Entries without both a latitude and a longitude are skipped, as are numbers that
                // fail to parse. Points and times can therefore differ in count.
                if (ll.length < 2) {
                    continue;
                }
                try {
                    points.add(new LatLng(Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim())));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        if (haoshi != null) {
            for (String h : haoshi.split(";")) {
                // Only "h:m:s" entries with exactly three parts are kept, which lets seconds
                // assume s[2] exists.
                if (h.trim().split(":").length == 3) {
                    haoshi1.add(h.trim());
                }
            }
        }
        // 累计距离每满 1000 米记下当时的点
        float distance = 0;
        int km = 1;
        // The loop stops at the shorter of the two lists, so every index stored in n is valid in
        // haoshi1.
        for (int i = 1; i < points.size() && i < haoshi1.size(); i++) {
            distance += AMapUtils.calculateLineDistance(points.get(i - 1), points.get(i));
            // A single long step can cross several kilometres. Going from 900 m to 2100 m adds
            // index i twice, for km 1 and km 2.
            while (distance >= km * 1000f) {
                n.add(i);
                km++;
            }
        }
        long last = 0;
        for (int i = 0; i < n.size(); i++) {
            long now = seconds(haoshi1.get(n.get(i)));
            // Split time is this kilometre's cumulative time minus the previous one. A negative
            // difference is clamped to 0.
            long split = Math.max(0, now - last);
            // Formatted as minutes'seconds'': 330 seconds gives "5'30''", and 65 gives "1'05''".
            kmPeisu.add(split / 60 + "'" + String.format(Locale.CHINA, "%02d", split % 60) + "''");
            last = now;
        }
    }

    /**
     * "时:分:秒" 换算成秒
     */
    private static long seconds(String hms) {
        String[] s = hms.split(":");
        try {
            // "0:05:30" gives 0*3600 + 5*60 + 30 = 330. Any non-numeric part makes the whole value
            // 0.
            return Long.parseLong(s[0].trim()) * 3600 + Long.parseLong(s[1].trim()) * 60 + Long.parseLong(s[2].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void drawTrack() {
        // Without points there is nothing to draw, and LatLngBounds would have nothing to include.
        if (points.size() == 0) {
            return;
        }
        PolylineOptions polylineOptions = new PolylineOptions().width(10);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : points) {
            polylineOptions.add(latLng);
            builder.include(latLng);
        }
        aMap.addPolyline(polylineOptions);
        aMap.addMarker(new MarkerOptions().position(points.get(0)).title("起点"));
        aMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1)).title("终点"));
        // The camera fits the bounds of every point, with a padding of 50 on each side.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.run_track_back:
                finish();
                break;
            case R.id.run_track_data:
                // 分段表按整公里列出，距离用轨迹里满的公里数，与 n、配速的条数一致
                Intent intent = new Intent(this, RunDataActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("state", "1");
                // The length passed is the count of full kilometres, so it matches the number of
                // pace strings.
                bundle.putString("length", String.valueOf(n.size()));
                bundle.putStringArrayList("peisu", kmPeisu);
                intent.putExtra("info", bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed before the activity's own teardown.
        mapView.onDestroy();
        super.onDestroy();
    }
}
