/*
 * Shows one finished run passed in through the intent. It fills the summary figures, draws the
 * route as a speed-coloured polyline with start, end and hidden per-kilometre markers, and fits
 * the camera to the route once the map loads. The first location fix supplies a city for a weather
 * and PM2.5 lookup; that result and the delete result come back as messages to the handler, which
 * retries failures using the shared count field. Tapping a share target stores ShareSDK params and
 * requests a map screenshot, and only the screenshot callback calls showShare, so shareParams must
 * be set before that callback runs.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.biz.TrackActivityBiz;
import com.evsanor.HelloRunner.customcontrol.CustomProgressDialog;
import com.evsanor.HelloRunner.model.Running;
import com.evsanor.HelloRunner.model.RunningVO;
import com.evsanor.HelloRunner.service.Pm25Service;
import com.evsanor.HelloRunner.service.RunService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.BitmapUtil;
import com.evsanor.HelloRunner.util.Decimal;
import com.evsanor.HelloRunner.util.TimeManagement;
import com.evsanor.HelloRunner.util.TimeUtil;
import com.evsanor.HelloRunner.util.ToastUtil;
import com.evsanor.HelloRunner.util.Transform;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class TrackActivity extends BaseActivity implements LocationSource, AMapLocationListener, View.OnClickListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener,
        AMap.OnMapClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, AMap.OnMapScreenShotListener {
    private static final String TAG = "TrackActivity";
    /** 每公里数据页(RunDataListAdapter)读取：是否取本界面的数据，以及每公里的点下标 */
    public static boolean isTrackActivity;
    public static ArrayList<Integer> n = new ArrayList<Integer>();
    private MapView mapView;
    private AMap aMap;

    /**
     * Helpers created once in init and reused for every marker bitmap, duration parse and rounding
     * in this screen.
     */
    private BitmapUtil bitmapUtil;
    private TimeUtil timeUtil;
    private Decimal decimal;
    private CustomProgressDialog customProgressDialog;

    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private PopupWindow popupWindow;

    private RelativeLayout relativeLayout;
    private LinearLayout linearLayout;  //标题栏
    private LinearLayout linearLayout2; //时间
    private LinearLayout linearLayout3; //其他数据

    //分享控件
    private TextView tv_friend, tv_webchat, tv_qq, tv_sina, tv_share;
    private Button btnClose;
    private View contentView;
    private ImageView iv_share;
    private String url;
    /**
     * Base kilometre marker image, decoded in init; its width and height are handed to
     * bitmapUtil.createDrawable so each numbered marker is drawn at this size.
     */
    private Bitmap imgMarker;
    private Transform transform; //转换器

    private int width;
    private int height = 0;
    /**
     * Route points in runningVO order. Index 0 feeds the start marker and the back-to-start
     * button, the last entry feeds the end marker, and all of them feed the onMapLoaded bounds.
     */
    private List<LatLng> latLngs;
    /**
     * Polyline colour per point, passed to colorValues in drawline; in the speed-bucket branch of
     * init there is exactly one entry per point in latLngs.
     */
    private List<Integer> colors;

    private ImageView track_back, track_delete, track_share, track_weather_img, track_round;
    private ImageView track_kim_img, track_location_img, track_particulars_img;
    private TextView track_celsius, track_pm, track_the_total_mileage, track_total_time, track_slowest_pace, track_fastest_pace, track_speed_per_hour;
    private TextView track_current_time, track_nickname, track_lactate_threshold_pace;
    private TextView tv_share_distance, tv_share_time;
    private TextView track_calorie;
    private TextView track_line;

    /**
     * Tracks whether the kilometre markers are currently shown; flipped only by Kilometer().
     */
    private boolean kilometerImg = false; //km开关
    private List<RunningVO> runningVOs;
    /**
     * Points flagged kilometerNode, in route order; entry i marks the end of kilometre i+1 and
     * drives both the markers and the details screen.
     */
    private List<RunningVO> kmRunningVOs;
    /**
     * Markers built in the same order as kmRunningVOs. onMarkerClick checks against them, and
     * MakerKilometer toggles their visibility.
     */
    private List<Marker> makerKilometer;
    private TrackActivityBiz trackActivityBiz;  //业务层
    private Pm25Service pm25Service;
    private String cityname = "";
    /**
     * Makes onLocationChanged request weather only for the first fix; every later fix is ignored.
     */
    private boolean isFirstLocation = true;
    private WeatherSearchQuery mquery;
    private LocalWeatherLive weatherlive;
    private WeatherSearch mweathersearch;
    private String weather = "";
    /**
     * Retry counter shared by the weather (1001) and delete (2001) paths. Each path resets it to 0
     * on success or when it gives up, so only one lookup should be retrying at a time.
     */
    private int count = 0;
    private RunService runService;
    private Animation animation;
    private Running running;

    /**
     * Defaults to "self" and is overwritten from the bundle; any other value hides delete and
     * share and shows the nickname that was passed in.
     */
    private String entrance="self";

    /**
     * Set by the share-target taps in onClick before the screenshot is requested; showShare picks
     * the platform by this object's runtime type.
     */
    private Platform.ShareParams shareParams;
    /**
     * Path of the saved screenshot, taken from the first comma-separated part of saveBitmap's
     * result; it is updated only when that result reports success.
     */
    private String imagePath;

    /**
     * Zero means addGuideImage adds no overlay.
     */
    private int guideResourceId;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000: { //天气获取成功
                    count = 0;
                    // For code 1000 the payload is read as a string list: index 0 is PM2.5, index
                    // 1 the temperature and index 2 the weather code.
                    List<String> list = (List<String>) msg.obj;
                    if (list.size() > 0) {
                        track_pm.setText("pm2.5  " + list.get(0));
                        track_celsius.setText(list.get(1) + "°C");
                        // Checks every icon index. Code "53" selects the last icon; otherwise a
                        // code equal to the index text picks that icon, for example "7" sets
                        // integers[7]. A code that matches neither leaves the image as it was.
                        for (int i = 0; i < integers.length; i++) {
                            String img = list.get(2);
                            if (img.equals("53")) {
                                track_weather_img.setImageResource(integers[integers.length - 1]);
                            } else if (img.equals("" + i)) {
                                track_weather_img.setImageResource(integers[i]);
                            }
                        }
                        int time;
                        // The hour string has any leading zero removed before parsing, so "08"
                        // becomes 8 and "19" stays 19.
                        if (TimeUtil.integritySystemTimeH().startsWith("0")) {
                            time = Integer.parseInt(TimeUtil.integritySystemTimeH().substring(1));
                        } else {
                            time = Integer.parseInt(TimeUtil.integritySystemTimeH());
                        }
                        if (Integer.parseInt(list.get(2)) >= 3 && Integer.parseInt(list.get(2)) <= 28 || time < 5 || time > 19) {
                        }
                    }
                    break;
                }
                case 1001: //天气获取失败,最多重试3次,否则显示默认值
                    // Repeats the lookup for the stored city while count is below 3. After three
                    // retries count is 3, so the fourth failure falls through to the fixed values
                    // below.
                    if (count < 3) {
                        pm25Service.GetActivityByCityOrJuheWeather(cityname, handler);
                        count++;
                        break;
                    }
                    count = 0;
                    track_pm.setText("pm2.5  20");
                    track_celsius.setText("20°C");
                    track_weather_img.setImageResource(integers[0]);
                    break;
                case 2000: //删除成功
                    count = 0;
                    customProgressDialog.dismiss();
                    ToastUtil.ToastShow(TrackActivity.this, "删除成功");
                    // The displayed run has been removed, so MainActivity is started and this
                    // screen is finished.
                    startActivity(new Intent(TrackActivity.this, MainActivity.class));
                    finish();
                    break;
                case 2001: //删除失败,最多重试3次
                    // Resends the delete for the same runningId up to three times. On the fourth
                    // failure the progress dialog closes and the user is asked to retry.
                    if (count < 3) {
                        count++;
                        runService.delRun("" + running.runningId, handler);
                        break;
                    }
                    count = 0;
                    customProgressDialog.dismiss();
                    ToastUtil.ToastShow(TrackActivity.this, "删除失败，请重试");
                    break;
                case 2002:
                    customProgressDialog.dismiss();
                    ToastUtil.ToastShow(TrackActivity.this, "删除失败，请重试");
                    break;
                default:
                    // Any other message code shows the same fixed weather values as an exhausted
                    // 1001 retry.
                    track_pm.setText("pm2.5  20");
                    track_celsius.setText("20°C");
                    track_weather_img.setImageResource(integers[0]);
                    break;
            }
        }
    };

    //天气图标,最后一项对应天气代码53
    public Integer[] integers = {R.mipmap.w00, R.mipmap.w01, R.mipmap.w02, R.mipmap.w03, R.mipmap.w04, R.mipmap.w05,
            R.mipmap.w06, R.mipmap.w07, R.mipmap.w08, R.mipmap.w09, R.mipmap.w10, R.mipmap.w11, R.mipmap.w12,
            R.mipmap.w13, R.mipmap.w14, R.mipmap.w15, R.mipmap.w16, R.mipmap.w17, R.mipmap.w18, R.mipmap.w19,
            R.mipmap.w20, R.mipmap.w21, R.mipmap.w22, R.mipmap.w23, R.mipmap.w24, R.mipmap.w25, R.mipmap.w26,
            R.mipmap.w27, R.mipmap.w28, R.mipmap.w29, R.mipmap.w30, R.mipmap.w31, R.mipmap.w53};

    /**
     * Order matters here. The popup views are found first because init and compareKilometer write
     * into them, mapView.onCreate must run before init calls getMap, and setlistener comes last
     * because it needs the views bound in init.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CatchExcep.getinstance().addActivity(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_track);

        //分享弹出框
        contentView = LayoutInflater.from(this).inflate(R.layout.share_pop_window, null);
        btnClose = (Button) contentView.findViewById(R.id.btn_close);
        tv_friend = (TextView) contentView.findViewById(R.id.tv_friend);
        tv_webchat = (TextView) contentView.findViewById(R.id.tv_webchat);
        tv_qq = (TextView) contentView.findViewById(R.id.tv_qq);
        tv_sina = (TextView) contentView.findViewById(R.id.tv_sina);
        tv_share = (TextView) contentView.findViewById(R.id.tv_share);
        iv_share = (ImageView) contentView.findViewById(R.id.iv_share);

        // The popup layout reuses ids that also appear in the activity layout, so these lookups
        // must go through contentView to get the popup's own distance and time texts.
        tv_share_distance = (TextView) contentView.findViewById(R.id.step_the_total_mileage);
        tv_share_time = (TextView) contentView.findViewById(R.id.track_total_time);
        mapView = (MapView) findViewById(R.id.track_map);
        mapView.onCreate(savedInstanceState);// 此方法必须重写

        init();
        setlistener();
    }

    /**
     * 显示弹出框
     */
    private void showPopupWindow() {
        // A new PopupWindow is built whenever none exists or the current one is hidden, so a call
        // while the popup is showing does nothing; a hidden instance is simply replaced.
        if (popupWindow == null || (popupWindow != null && !popupWindow.isShowing())) {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setContentView(contentView);
            // Being non-focusable, the popup does not take key events, so Back still reaches
            // onKeyDown, which dismisses it.
            popupWindow.setFocusable(false);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(false);
            //设置PopupWindow背景颜色
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            // Centred over the map and moved down by 50dp, converted to pixels with dip2px for the
            // current screen density.
            popupWindow.showAtLocation(mapView, Gravity.CENTER, 0, dip2px(TrackActivity.this, 50));
        }
    }

    /**
     * Every control, including the popup's buttons, is routed to this activity's onClick, which
     * dispatches on the view id.
     */
    private void setlistener() { // 事件监听
        track_back.setOnClickListener(this);
        track_delete.setOnClickListener(this);
        track_share.setOnClickListener(this);
        track_kim_img.setOnClickListener(this);
        track_location_img.setOnClickListener(this);
        track_particulars_img.setOnClickListener(this);
        // 初始化分享控件
        btnClose.setOnClickListener(this);
        tv_friend.setOnClickListener(this);
        tv_webchat.setOnClickListener(this);
        tv_sina.setOnClickListener(this);
        tv_qq.setOnClickListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, including a return from dialogs or other screens, so the share
        // popup comes back unless it is already showing.
        if (hasFocus) {
            showPopupWindow();
        }
    }

    /**
     * Binds the views, sets up the map once, reads the Running from the intent, fills the figures
     * and builds the route, markers and polyline. It runs inside onCreate after the popup views
     * are bound.
     */
    private void init() {
        track_round = (ImageView) findViewById(R.id.step_round);
        animation = AnimationUtils.loadAnimation(this, R.anim.tween_animation);
        track_round.startAnimation(animation);
        track_back = (ImageView) findViewById(R.id.track_back);
        track_delete = (ImageView) findViewById(R.id.track_delete);
        track_share = (ImageView) findViewById(R.id.track_share);
        track_weather_img = (ImageView) findViewById(R.id.step_weather_img);
        track_celsius = (TextView) findViewById(R.id.step_celsius);
        track_pm = (TextView) findViewById(R.id.step_pm);
        track_the_total_mileage = (TextView) findViewById(R.id.step_the_total_mileage);
        track_total_time = (TextView) findViewById(R.id.track_total_time);
        track_nickname = (TextView) findViewById(R.id.track_nickname);
        track_current_time = (TextView) findViewById(R.id.track_current_time);
        track_kim_img = (ImageView) findViewById(R.id.track_kim_img);
        track_location_img = (ImageView) findViewById(R.id.track_location_img);
        track_particulars_img = (ImageView) findViewById(R.id.track_particulars_img);
        track_slowest_pace = (TextView) findViewById(R.id.track_slowest_pace);
        track_fastest_pace = (TextView) findViewById(R.id.track_fastest_pace);
        track_speed_per_hour = (TextView) findViewById(R.id.track_speed_per_hour);
        track_lactate_threshold_pace = (TextView) findViewById(R.id.track_lactate_threshold_pace);
        track_calorie = (TextView) findViewById(R.id.track_calorie);
        track_line = (TextView) findViewById(R.id.track_line);

        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
        linearLayout3 = (LinearLayout) findViewById(R.id.linearLayout3);

        //Gradient渐变   线性渐变器,从左到右依次为慢速、中速、快速的颜色
        GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{-3867802, -145090, -185555});
        track_line.setBackgroundDrawable(grad);
        // setUpMap runs only when the map is first obtained, so listeners and the starting zoom
        // are configured once.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }

        timeUtil = new TimeUtil();
        decimal = new Decimal();
        transform = new Transform();
        latLngs = new ArrayList<>();
        colors = new ArrayList<>();
        kmRunningVOs = new ArrayList<>();
        makerKilometer = new ArrayList<>();
        bitmapUtil = new BitmapUtil();
        trackActivityBiz = new TrackActivityBiz();
        pm25Service = new Pm25Service();
        runService = new RunService();

        // The marker's pixel size is read once here and reused for every kilometre marker.
        imgMarker = BitmapFactory.decodeResource(getResources(), R.mipmap.kmmm);
        width = imgMarker.getWidth(); //获取资源图片的宽
        height = imgMarker.getHeight(); //获取资源图片的高

        Intent intent = getIntent();
        // The launching screen passes a Bundle under "bundle" with the serialized Running, an
        // "entrance" string and, for other users' runs, a "nickName".
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle != null) {
            running = (Running) bundle.getSerializable("running");
            runningVOs = running.runningVO;
            float kilometerCount = running.kilometerCount;
            tv_share_distance.setText(kilometerCount + "");
            tv_share_time.setText(running.durationCount);
            // Fills the share popup's image, background and comparison text from the total
            // distance.
            compareKilometer(kilometerCount);
            // The kilometre-marker and details buttons appear only when the distance is above 1;
            // at exactly 1 they stay invisible.
            if (kilometerCount > 1) {
                track_kim_img.setVisibility(View.VISIBLE);
                track_particulars_img.setVisibility(View.VISIBLE);
            } else {
                track_kim_img.setVisibility(View.INVISIBLE);
                track_particulars_img.setVisibility(View.INVISIBLE);
            }
            entrance = bundle.getString("entrance");
        }

        //如果是进入自己的数据详情,则显示删除跟分享按钮和自己的昵称,反,则显示传递过来的昵称
        if(entrance.equals("self")){
            track_delete.setVisibility(View.VISIBLE);
            track_share.setVisibility(View.VISIBLE);
        }else{
            track_delete.setVisibility(View.GONE);
            track_share.setVisibility(View.GONE);
            track_nickname.setText("" + bundle.getString("nickName"));
        }

        // The figures and the route are filled only when the duration string parses to a non-zero
        // number of milliseconds.
        if(timeUtil.timeCount(running.durationCount)!=0){
            //km/h
            track_speed_per_hour.setText(""+decimal.bigDecimalFromFloat(2,running.kilometerCount/((float)timeUtil.timeCount(running.durationCount)/3600000)));
            //卡路里消耗
            track_calorie.setText(""+decimal.bigDecimalFromFloat(2,Float.parseFloat(""+running.calorieCount)));
            //乳酸阈值跑速
            track_lactate_threshold_pace.setText(transform.decimalNumberToFraction(""+decimal.bigDecimalFromFloat(1,((float)timeUtil.timeCount(running.durationCount)/60000)/running.kilometerCount)));
            //最快跑速及最慢跑速
            track_slowest_pace.setText(transform.decimalNumberToFraction(""+decimal.bigDecimalFromFloat(1,Float.parseFloat(running.lowRunningPace)))+"/km");
            track_fastest_pace.setText(transform.decimalNumberToFraction(""+decimal.bigDecimalFromFloat(1,Float.parseFloat(running.highRunningPace)))+"/km");

            track_the_total_mileage.setText(""+decimal.bigDecimalFromFloat(2,Float.parseFloat(""+running.kilometerCount)));
            track_total_time.setText(running.durationCount);
            track_current_time.setText(running.endTime);
            if (entrance.equals("self")) {
                track_nickname.setText(AppConfig.userContract.nickName);
            }
            // Everything below needs at least one point, because the start and end markers read
            // latLngs.get(0) and the last element.
            if (runningVOs != null && runningVOs.size() != 0) {
                // Only the first point's colour is checked. If it starts with "#", every stored
                // colour is ignored and recomputed from speed; otherwise each stored colour is
                // parsed as an integer.
                if (runningVOs.get(0).color.startsWith("#")){
                    for (int i = 0; i < runningVOs.size(); i++) {
                        LatLng latLng = new LatLng(Double.parseDouble(runningVOs.get(i).lat), Double.parseDouble(runningVOs.get(i).lag));
                        latLngs.add(latLng);
                        String conLine;
                        // Speed 8 or more gets the fast colour, 4 or less the slow one, and
                        // anything in between the middle one. For example, speed 6 gets the middle
                        // colour and speed 4 the slow one.
                        if (runningVOs.get(i).speed >= 8f)
                            conLine = "-185555";
                        else if (runningVOs.get(i).speed <= 4f)
                            conLine = "-3867802";
                        else
                            conLine = "-145090";
                        colors.add(Integer.parseInt(conLine));

                        if (runningVOs.get(i).kilometerNode) {
                            kmRunningVOs.add(runningVOs.get(i));
                        }
                    }
                }else{
                    for (int i = 0; i < runningVOs.size(); i++) {
                        LatLng latLng = new LatLng(Double.parseDouble(runningVOs.get(i).lat), Double.parseDouble(runningVOs.get(i).lag));
                        latLngs.add(latLng);
                        String lineColor = runningVOs.get(i).color;
                        // Points whose colour is null or not an integer add no entry here, so
                        // colors can end up shorter than latLngs in this branch.
                        if (lineColor != null) {
                            try {
                                colors.add(Integer.parseInt(lineColor));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        if (runningVOs.get(i).kilometerNode) {
                            kmRunningVOs.add(runningVOs.get(i));
                        }
                    }
                }

                // One numbered marker per kilometre node. The title is "1km", "2km" and so on, and
                // the snippet holds the cumulative time and the pace for that kilometre.
                for (int i = 0; i < kmRunningVOs.size(); i++) {
                    LatLng latLng = new LatLng(Double.parseDouble(kmRunningVOs.get(i).lat), Double.parseDouble(kmRunningVOs.get(i).lag));
                    Bitmap bitmap = bitmapUtil.createDrawable(imgMarker, width, height, i + 1);
                    String duration = kmRunningVOs.get(i).duration;
                    String timePace = "";
                    // The first kilometre's pace comes straight from its cumulative "HH:MM:SS"
                    // duration. For example, "00:05:30" gives 0*60+5 = 5 minutes and 30 seconds,
                    // shown as 5'30''.
                    if (i == 0)
                        timePace = (Integer.parseInt(kmRunningVOs.get(i).duration.substring(0, 2)) * 60 + Integer.parseInt(kmRunningVOs.get(i).duration.substring(3, 5))) + "\'" + kmRunningVOs.get(i).duration.substring(6) + "\'\'";
                    else
                        timePace = (Integer.parseInt(timeUtil.showTimeCount((timeUtil.timeCount(kmRunningVOs.get(i).duration) - timeUtil.timeCount(kmRunningVOs.get(i - 1).duration)) / 1000).substring(0, 2)) * 60 + Integer.parseInt(timeUtil.showTimeCount((timeUtil.timeCount(kmRunningVOs.get(i).duration) - timeUtil.timeCount(kmRunningVOs.get(i - 1).duration)) / 1000).substring(3, 5))) + "\'" + timeUtil.showTimeCount((timeUtil.timeCount(kmRunningVOs.get(i).duration) - timeUtil.timeCount(kmRunningVOs.get(i - 1).duration)) / 1000).substring(6) + "\'\'";
                    Marker marker = aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                            .anchor(0.5f, 0.5f)
                            .setFlat(true).title((i + 1) + "km")
                            .snippet("耗时:" + duration + "  " + "配速:" + timePace));
                    // Kilometre markers start hidden; the kilometre button reveals them through
                    // Kilometer().
                    marker.setVisible(false);
                    makerKilometer.add(marker);
                }

                // One MarkerOptions object is reused. The second addMarker changes its position
                // and icon after the start marker has already been added, so both markers are
                // placed.
                MarkerOptions markerOptions = new MarkerOptions();
                aMap.addMarker(markerOptions.anchor(0.5f, 0.5f).position(latLngs.get(0)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.kaishi1)));
                aMap.addMarker(markerOptions.anchor(0.5f, 0.5f).position(latLngs.get(latLngs.size() - 1)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.zhongdian)));
                drawline();
            }
        }
    }

    /**
     * Picks a share image and text by distance band. Within a band, a random offset from 1 to 4
     * selects matching entries of shareText, kiloValue and shareUrl, and the lap count is distance
     * divided by kiloValue, truncated. For example, 3 km with offset 2 uses index 6 with value 1,
     * giving 3 laps.
     */
    private void compareKilometer(float kilometerCount) {
        String[] shareText = {"帝国大厦", "卢浮宫", "国会图书馆", "东方明珠", "白宫", "泰姬陵", "自由女神像", "布达拉宫", "罗马斗兽场",
                "克里姆林宫", "香榭里大街", "白金汉宫", "大笨钟", "悉尼歌剧院", "故宫", "中央公园"};
        //帝国大厦(0.4),卢浮宫(0.8),国会图书馆(0.5),东方明珠(0.4),白宫(1.2),泰姬陵(1.4),自由女神像(1),布达拉宫(1.2),罗马斗兽场(1),
        // 克里姆林宫(2),香榭里大街(2),白金汉宫(2),大笨钟(0.8),悉尼歌剧院(5.3),故宫(3.5),中央公园(10)
        float[] kiloValue = {0.4f, 0.8f, 0.5f, 0.4f, 1.2f, 1.4f, 1f, 1.2f, 1f, 2f, 2f, 2f, 0.8f, 5.3f, 3.5f, 10f};
        String[] shareUrl = {"http://cdn.app.example/o_1aoni357tml4qal1tnk1k6l1l1go.png",
                "http://cdn.app.example/o_1aoni8b7qojcbta7q27tk1int1m.png",
                "http://cdn.app.example/o_1aoni5qeg1q4ioat1cc21sj01qk417.png",
                "http://cdn.app.example/o_1aoni3us9shp8vfilb145c1l1et.png",
                "http://cdn.app.example/o_1aonhuhvf2gr1sse1hdk157d15dd9.png",
                "http://cdn.app.example/o_1aoniaink14ica1q113pg3ic1220.png",
                "http://cdn.app.example/o_1aoniegj01n5iini1e6s7tsgfl2k.png",
                "http://cdn.app.example/o_1aoni11iimie1r516gafce1f75e.png",
                "http://cdn.app.example/o_1aoni9n4u1ts816sr1t34pdnct41r.png",
                "http://cdn.app.example/o_1aoni7jps1f21nel6571dk61s1v1h.png",
                "http://cdn.app.example/o_1aonibiav4fg1g9esgb1u9cpn325.png",
                "http://cdn.app.example/o_1aoni6jfu1bkc11kdqoj10nrm9h1c.png",
                "http://cdn.app.example/o_1aoni23qq1kjfu7n1fnh9u8hcnj.png",
                "http://cdn.app.example/o_1aonicbtp1o2k1eq7eph1vflimv2a.png",
                "http://cdn.app.example/o_1aoni4tqe17dbs3t14f1l962cp12.png",
                "http://cdn.app.example/o_1aonidgkhq2v1d8a703eft1osa2f.png"};

        Random random = new Random();
        // Short runs use the bundled default image for both the popup and the background, and
        // start no download.
        if (0 < kilometerCount && kilometerCount < 0.5) {
            iv_share.setImageResource(R.mipmap.share_default);
            relativeLayout.setBackgroundResource(R.mipmap.share_default);
            tv_share.setText("我用陪跑App跑了" + kilometerCount + "公里,快来和我一起奔跑吧,为奥运助力!");
        } else {
            if (0.5 < kilometerCount && kilometerCount < 2) {
                // For 0.5 to 2 km, the offset from 1 to 4 gives indices 1 to 4.
                int i = (random.nextInt(4)) + 1;
                url=shareUrl[i];
                Picasso.with(TrackActivity.this).load(shareUrl[i]).placeholder(R.mipmap.share_default).fit().into(iv_share);
                tv_share.setText("我用陪跑App跑了" + kilometerCount + "公里,相当于绕"+shareText[i]+"跑了"+(int)(kilometerCount/kiloValue[i])+"圈,为奥运助力!");
            } else if (2 < kilometerCount && kilometerCount < 5) {
                // For 2 to 5 km, the indices are 5 to 8.
                int i = (random.nextInt(4)) + 1;
                url=shareUrl[i+4];
                Picasso.with(TrackActivity.this).load(shareUrl[i + 4]).placeholder(R.mipmap.share_default).fit().into(iv_share);
                tv_share.setText("我用陪跑App跑了" + kilometerCount + "公里,相当于绕"+shareText[i+4]+"跑了"+(int)(kilometerCount/kiloValue[i+4])+"圈,为奥运助力!");
            } else if (5 < kilometerCount && kilometerCount < 8) {
                // For 5 to 8 km, the indices are 9 to 12.
                int i = (random.nextInt(4)) + 1;
                Picasso.with(TrackActivity.this).load(shareUrl[i + 8]).placeholder(R.mipmap.share_default).fit().into(iv_share);
                url=shareUrl[i+8];
                tv_share.setText("我用陪跑App跑了" + kilometerCount + "公里,相当于绕"+shareText[i+8]+"跑了"+(int)(kilometerCount/kiloValue[i+8])+"圈,为奥运助力!");
            } else if (8 < kilometerCount && kilometerCount < 10) {
                // For 8 to 10 km, the indices are 12 to 15.
                int i = (random.nextInt(4)) + 1;
                url=shareUrl[i+11];
                Picasso.with(TrackActivity.this).load(shareUrl[i + 11]).placeholder(R.mipmap.share_default).fit().into(iv_share);
                tv_share.setText("我用陪跑App跑了" + kilometerCount + "公里,相当于绕"+shareText[i+11]+"跑了"+(int)(kilometerCount/kiloValue[i+11])+"圈,为奥运助力!");
            } else if (10 < kilometerCount) {
                // Above 10 km the last entry is always used. For example, 12 km divided by 10
                // gives 1 lap.
                url=shareUrl[15];
                Picasso.with(TrackActivity.this).load(shareUrl[15]).placeholder(R.mipmap.share_default).fit().into(iv_share);
                tv_share.setText("我用陪跑App跑了" + kilometerCount + "公里,相当于绕"+shareText[15]+"跑了"+(int)(kilometerCount/kiloValue[15])+"圈,为奥运助力!");
            }
            // Picasso shows the chosen picture in the popup, while this task downloads the same
            // URL separately to set it as the background of relativeLayout.
            new DownloadImageTask().execute(url);
        }
    }


    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Registers this activity for location, map-load, marker, map-click and info-window
        // events. It also hides the built-in buttons, enables the location layer so that activate
        // and onLocationChanged are driven, and starts at zoom 17 until onMapLoaded fits the
        // route.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
        aMap.setOnMarkerClickListener(this);// 绑定maker点击事件
        aMap.setOnMapClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setZoomControlsEnabled(false);    // 地图缩放按钮不显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The MapView has to receive the lifecycle calls itself; MobclickAgent records the resume
        // for analytics.
        mapView.onResume();
        MobclickAgent.onResume(this);

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        mapView.onPause();
        // Stopping location here destroys the client and sets mlocationClient to null, so activate
        // will build a fresh client the next time it is called.
        deactivate();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // After onPause has run, mlocationClient is already null, so this check usually skips.
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }

    /**
     * 首次定位后按城市获取天气
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only the first fix is used. The city is stored in cityname so the 1001 retries in the
        // handler can repeat the same query.
        if (isFirstLocation) {
            cityname = amapLocation.getCity();
            pm25Service.GetActivityByCityOrJuheWeather(cityname, handler);
            isFirstLocation = false;
        }
    }

    /**
     * 定位激活回调函数
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // The location client is created and started only when none exists; the listener set here
        // is this activity's onLocationChanged.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // 设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Stops updates, releases the client and sets the field to null, so activate's null check
        // rebuilds it next time.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }


    /**
     * 所有点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Every click first passes the view and a 2000 ms value to TimeManagement.avoidClickRepeat
        // before the id switch.
        TimeManagement.avoidClickRepeat(v, 2000);
        switch (v.getId()) {
            case R.id.track_back://返回
                finish();
                break;
            case R.id.track_delete://删除
                new AlertDialog.Builder(this).setMessage("是否删除该条轨迹？")//设置显示的内容
                        .setTitle("提示")//设置标题
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                customProgressDialog = new CustomProgressDialog(TrackActivity.this, "正在删除轨迹...", R.anim.frame2);
                                customProgressDialog.show();
                                // The outcome arrives in the handler as 2000, 2001 or 2002, where
                                // the progress dialog created just above is dismissed.
                                runService.delRun(running.runningId + "", handler);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
                break;
            case R.id.track_share: //分享
                showPopupWindow();
                break;
            case R.id.track_particulars_img://详情
                // The details screen needs at least one kilometre node; otherwise a message asks
                // the user to keep running.
                if(kmRunningVOs.size()==0){
                    ToastUtil.ToastShow(this,getString(R.string.you_are_running_distance_is_too_short_please_continue_to_refuel));
                }else {
                    Intent intent = new Intent(this,TrackParticularsActivity.class);
                    // The cast selects the Serializable overload of putExtra, so the whole list of
                    // kilometre points goes to TrackParticularsActivity.
                    intent.putExtra("kmRunningVOs",(Serializable)kmRunningVOs);
                    startActivity(intent);
                }
                break;
            case R.id.track_location_img: //返回起点
                if (!latLngs.isEmpty()) {
                    // The camera is recentred on the first route point and the current zoom is
                    // kept.
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLngs.get(0)));
                }
                break;
            case R.id.track_kim_img://公里标记
                Kilometer();
                break;
            case R.id.btn_close://去除弹窗
                popupWindow.dismiss();
                break;
            case R.id.tv_friend: //朋友圈
                // Each share target only records its params type and requests a screenshot;
                // sharing continues in onMapScreenShot once the bitmap is ready.
                shareParams = new WechatMoments.ShareParams();
                //截图
                aMap.getMapScreenShot(this);
                break;
            case R.id.tv_webchat://微信好友
                shareParams  = new Wechat.ShareParams();
                //截图
                aMap.getMapScreenShot(this);
                break;
            case R.id.tv_qq://QQ好友
                shareParams = new QQ.ShareParams();
                aMap.getMapScreenShot(this);
                break;
            case R.id.tv_sina://新浪好友
                shareParams = new SinaWeibo.ShareParams();
                aMap.getMapScreenShot(this);
                break;
        }
    }

    /**
     * Sends the saved screenshot to whichever platform matches the runtime type of shareParams.
     * Each branch registers a listener that shows a toast on completion or error and does nothing
     * on cancel.
     */
    private void showShare(){
        ShareSDK.initSDK(this);
        // 微信
        if(shareParams instanceof Wechat.ShareParams){
            // The Wechat branch shares the screenshot as a plain image.
            shareParams.setShareType(Platform.SHARE_IMAGE);
            shareParams.setImagePath(imagePath);
            Platform wc = ShareSDK.getPlatform(Wechat.NAME);
            wc.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    Toast.makeText(TrackActivity.this, "分享成功", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    Toast.makeText(TrackActivity.this, "分享失败", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onCancel(Platform platform, int i) {
                }
            }); // 设置分享事件回调
            // 执行图文分享
            wc.share(shareParams);
        }

        if(shareParams instanceof QQ.ShareParams){
            //QQ
            shareParams.setShareType(Platform.SHARE_IMAGE);
            shareParams.setShareType(Platform.SHARE_WEBPAGE);
            shareParams.setText(tv_share.getText().toString());
            shareParams.setImagePath(imagePath);
            shareParams.setTitleUrl("http://app.example/share/");
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            qq.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    Toast.makeText(TrackActivity.this, "分享成功", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    Toast.makeText(TrackActivity.this, "分享失败", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onCancel(Platform platform, int i) {
                }
            }); // 设置分享事件回调
            qq.share(shareParams);
        }

        if(shareParams instanceof WechatMoments.ShareParams){
            // 微信朋友圈
            shareParams.setShareType(Platform.SHARE_WEBPAGE);
            shareParams.setTitle(tv_share.getText().toString());
            shareParams.setUrl("http://app.example/share/");
            shareParams.setImagePath(imagePath);
            Platform webMoments = ShareSDK.getPlatform(WechatMoments.NAME);
            webMoments.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    Toast.makeText(TrackActivity.this, "分享成功", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    Toast.makeText(TrackActivity.this, "分享失败", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onCancel(Platform platform, int i) {
                }
            }); // 设置分享事件回调
            // 执行图文分享
            webMoments.share(shareParams);
        }

        if(shareParams instanceof SinaWeibo.ShareParams){
            //新浪微博
            shareParams.setShareType(Platform.SHARE_IMAGE);
            shareParams.setShareType(Platform.SHARE_TEXT);
            shareParams.setText(tv_share.getText().toString()+"http://app.example/share/" );
            shareParams.setImagePath(imagePath);
            Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
            weibo.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    Toast.makeText(TrackActivity.this, "分享成功", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    Toast.makeText(TrackActivity.this, "分享失败", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onCancel(Platform platform, int i) {
                }
            }); // 设置分享事件回调
            weibo.share(shareParams);
        }

    }

    /**
     * Opens ShareSDK's one-key share panel with fixed title, text and links and the given image
     * path; SSO is disabled for authorisation.
     */
    private void showShares(String img) {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        //分享标题
        oks.setTitle(getString(R.string.share));
        //分享连接
        oks.setTitleUrl("http://www.app.example/");
        //分享的内容
        oks.setText("我在陪跑App的跑步记录,\n快来下载体验吧");
        oks.setImagePath(img);
        oks.setComment("很不错哦");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("hhttp://www.app.example/");

        oks.show(this);

    }

    /**
     * 公里数点
     */
    public void Kilometer() {
        // With no kilometre nodes the markers are always turned off. Otherwise each call flips
        // kilometerImg, swaps the button image and shows or hides every kilometre marker.
        if (kmRunningVOs.size() == 0) {
            track_kim_img.setBackgroundResource(R.mipmap.kmf);
            kilometerImg = false;
            MakerKilometer(false);
        } else {
            if (kilometerImg) {
                track_kim_img.setBackgroundResource(R.mipmap.kmf);
                kilometerImg = false;
                MakerKilometer(false);
            } else {
                track_kim_img.setBackgroundResource(R.mipmap.km);
                kilometerImg = true;
                MakerKilometer(true);
            }
        }
        track_kim_img.invalidate();
    }

    /**
     * 显示公里数
     *
     * @param b
     */
    public void MakerKilometer(boolean b) {
        // Applies one visibility to every kilometre marker.
        for (int i = 0; i < makerKilometer.size(); i++) {
            Marker marker = makerKilometer.get(i);
            if (b) {
                marker.setVisible(true);
            } else {
                marker.setVisible(false);
            }
        }
    }


    @Override
    public void onMapLoaded() {
        // Latitudes and longitudes are sorted separately, so the bounds span the extreme values on
        // each axis. For example, points (30.1, 120.2) and (30.3, 120.0) give corners (30.1,
        // 120.0) and (30.3, 120.2).
        List<Double> Lats = new ArrayList<>();
        List<Double> Lngs = new ArrayList<>();
        if (latLngs != null && latLngs.size() != 0) {
            for (int i = 0; i < latLngs.size(); i++) {
                Lats.add(latLngs.get(i).latitude);
                Lngs.add(latLngs.get(i).longitude);
            }
            Collections.sort(Lats);
            Collections.sort(Lngs);
            Double minLat = Lats.get(0);
            Double maxLat = Lats.get(Lats.size() - 1);
            Double minLng = Lngs.get(0);
            Double maxLng = Lngs.get(Lngs.size() - 1);
            LatLng MIN = new LatLng(minLat, minLng);
            LatLng MAX = new LatLng(maxLat, maxLng);
            LatLngBounds bounds = new LatLngBounds.Builder()
                    .include(MIN)
                    .include(MAX)
                    .build();
            // Fits the whole route on screen with 160 pixels of padding; this replaces the zoom 17
            // set in setUpMap.
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 160));
        } else {
            Toast.makeText(this, "未获得经纬度数据,轨迹绘制失败", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 返回键
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Reacts only to the first Back event of a press. The first press closes the share popup
        // if it is showing; otherwise it finishes the screen. Returning false reports the event as
        // not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {// 监听返回键
            if (popupWindow.isShowing()) {// 点击返回键，关闭弹出框
                popupWindow.dismiss();
            } else {// 点击返回键，关闭当前页面
                finish();
            }
        }
        return false;
    }


    /**
     * 绘制轨迹
     */
    private void drawline() {
        // Builds one 15-pixel polyline with zIndex 2 through every route point, colouring it per
        // point from colors with gradient blending.
        try {
            PolylineOptions pop = new PolylineOptions();
            pop.width(15);
            pop.zIndex(2);
            for (int i = 0; i < latLngs.size(); i++) {
                pop.add(latLngs.get(i));
            }
            pop.colorValues(colors);
            pop.useGradient(true);
            aMap.addPolyline(pop);
        } catch (Exception e) {
            String ee = e.getMessage();
        }
    }

    private Marker currentMarker;

    /**
     * The clicked marker is stored so a map click can close its info window. Kilometre markers
     * return false so the map shows their info window; the start and end markers return true,
     * which tells the map the click is handled.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        currentMarker = marker;
        for (int i = 0; i < makerKilometer.size(); i++) {
            if (marker.equals(makerKilometer.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Tapping bare map closes the info window of the last clicked marker, if there is one.
        if (currentMarker != null) {
            currentMarker.hideInfoWindow();
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    /**
     * Returning a view here replaces the whole default info window, so getInfoContents is never
     * needed and returns null.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View infoWindow = getLayoutInflater().inflate(R.layout.custom_info_window, null);
        render(marker, infoWindow);
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * 自定义infowinfow窗口
     */

    public void render(Marker marker, View view) {
        // Title and snippet are drawn dark grey at size 10. A missing value clears its text,
        // because the inflated layout may hold placeholder text.
        String title = marker.getTitle();
        TextView titleUi = ((TextView) view.findViewById(R.id.title));
        if (title != null) {
            SpannableString titleText = new SpannableString(title);
            titleText.setSpan(new ForegroundColorSpan(Color.rgb(40, 40, 40)), 0,
                    titleText.length(), 0);
            titleUi.setTextSize(10);
            titleUi.setText(titleText);

        } else {
            titleUi.setText("");
        }
        String snippet = marker.getSnippet();
        TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
        if (snippet != null) {
            SpannableString snippetText = new SpannableString(snippet);
            snippetText.setSpan(new ForegroundColorSpan(Color.rgb(40, 40, 40)), 0,
                    snippetText.length(), 0);
            snippetUi.setTextSize(10);
            snippetUi.setText(snippetText);
        } else {
            snippetUi.setText("");
        }

    }

    @Override
    public void onMapScreenShot(Bitmap bitmap) {
        // The screenshot is passed to saveBitmap with quality 90, the status bar height, the
        // combined height of the header views and the combined height of the figure views below
        // the map.
        String isSuccess = trackActivityBiz.saveBitmap(this, bitmap, 90, getStatusBarHeight(),
                (relativeLayout.getHeight() + linearLayout.getHeight()),
                (linearLayout2.getHeight()+track_line.getHeight()+linearLayout3.getHeight()));
        Log.d(TAG, "filepath: " + imagePath);

        //判断是否成功
        String[] result=isSuccess.split(",");
        String b=result.length>1?result[1]:"";
        Log.d(TAG, "b: " + b);
        if (b.equals("true")) {
            imagePath=isSuccess.split(",")[0];
            //分享
            showShare();
        } else {
            ToastUtil.ToastShow(this,"截屏失败");
        }
    }



    /**
     * The top of the window's visible display frame is used as the status bar height.
     */
    public int getStatusBarHeight() {
        Rect frame = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        return statusBarHeight;
    }



    /**
     * Converts dp to pixels by multiplying by the density and rounding half up. For example, 50dp
     * at density 1.33 gives 66.5 + 0.5 = 67.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    //获取图片
    private Drawable loadImageFromNetwork(String imageurl) {
        // Decodes the image straight from the URL stream. An IOException is logged and gives null,
        // which onPostExecute then sets as the background.
        Drawable drawable = null;
        try {
            drawable = Drawable.createFromStream(new URL(imageurl).openStream(), null);
        } catch (IOException e) {
            Log.d("skythinking", e.getMessage());
        }
        if (drawable == null) {
            Log.d("skythinking", "null drawable");
        } else {
            Log.d("skythinking", "not null drawable");
        }

        return drawable;
    }
    //使用异步任务加载，否则会抛出异常。
    private class DownloadImageTask extends AsyncTask<String, Void, Drawable> {

        //四个类型分别为传入参数类型，执行进度类型，返回值类型
        @Override
        protected Drawable doInBackground(String... urls) {//参数，传入参数类型，这里是String类型的，为下载图片地址
            // Runs off the main thread, because Android does not allow network access on the main
            // thread.
            return loadImageFromNetwork(urls[0]);//传入参数所组成的数组，这里只需要一个参数
        }

        @Override
        protected void onPostExecute(Drawable result) {
            // Runs on the main thread, replacing the share background with the downloaded image; a
            // null result removes the background.
            relativeLayout.setBackgroundDrawable(result);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Must be called with a non-zero id before addGuideImage for any overlay to appear.
     */
    protected void setGuideResId(int resId) {
        guideResourceId = resId;
    }

    /**
     * Adds a full-screen guide image over the view with id rl, but only when that view's parent is
     * a FrameLayout. Tapping the image removes it again.
     */
    private void addGuideImage() {
        final View decorView = getWindow().getDecorView().findViewById(R.id.rl);
        if (decorView != null) {
            final ViewParent rootView = decorView.getParent();
            if (rootView instanceof FrameLayout) {
                final FrameLayout frameLayout = (FrameLayout) rootView;
                if (guideResourceId != 0) {
                    final ImageView guideImage = new ImageView(this);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
                    guideImage.setLayoutParams(params);
                    guideImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    guideImage.setImageResource(guideResourceId);
                    guideImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            frameLayout.removeView(guideImage);
                        }
                    });
                    frameLayout.addView(guideImage);
                }
            }
        }
    }

}
