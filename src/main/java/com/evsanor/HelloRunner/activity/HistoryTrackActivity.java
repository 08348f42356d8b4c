/*
 * Shows a running-history chart for the current day, a picked date or the twelve months. On start,
 * and on each tab or date change, it asks RunService for totals, and the Handler turns each reply
 * into a CustomChartView placed in history_track_chart. The day tab shows one point per day of a
 * month (type 0) and the month tab one point per month (type 1). Picking a date from the track
 * label reloads the day chart for that date and also opens HistoryTrackListActivity with it.
 * Moving to a chart point calls OnChanged, which fills the date label and the four stat fields
 * from kChartDayInfos, using isSelect and the select* strings to decide which month the label
 * shows.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.evsanor.HelloRunner.BaseActivity;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.customcontrol.CustomChartView;
import com.evsanor.HelloRunner.model.KChartDayInfo;
import com.evsanor.HelloRunner.service.RunService;
import com.evsanor.HelloRunner.util.TimeManagement;
import com.evsanor.HelloRunner.util.TimeUtil;
import com.evsanor.HelloRunner.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unused")
public class HistoryTrackActivity extends BaseActivity implements View.OnClickListener, CustomChartView.OnChangedListener {

	private ImageView history_track_back;// 返回
	private TextView history_track_track;// 我的足迹

	private RelativeLayout history_track_chart;// 足迹折线图

	private TextView history_track_day, history_track_month;// 日月切换

	private ScrollView scrollView;

	/**
	 * Set once in init from the device clock. month is 1-based (Calendar.MONTH plus one), and
	 * daysCountOfMonth is the current month's length, which sizes the day chart when no date is
	 * picked.
	 */
	private int year, month, day, daysCountOfMonth;// 现在的年月日，当月的总天数

	private TextView history_track, history_track_data, history_track_number, history_track_duration, history_track_lactate_threshold_pace, history_track_calorie;// 足迹
	// 日期
	// 次数
	// 时间
	// 乳酸阈配速
	// 卡路里
	private RunService runService;
	/**
	 * True from the moment a date is picked until a day or month tab is clicked. While true, the
	 * Handler sizes the day chart by the picked month, and OnChanged labels points with the picked
	 * month instead of the current one.
	 */
	private boolean isSelect = false;
	/**
	 * Kept as the picker delivered them. selectDay and selectMonth are parsed after one leading
	 * zero is dropped, and selectDate keeps the year-month-day form that was sent to RunService.
	 */
	private String selectDay, selectMonth, selectDate;

	/**
	 * Shared by day and month requests. Each failure message retries while this is below 3, so one
	 * request goes out at most four times, and any success resets it to 0.
	 */
	private int failCount = 0;// 请求失败次数（允许请求三次，超过三次就不请求）

	private Calendar calendar;

	private List<Float> data;

	/**
	 * Replaced by each success message. It is keyed by day of month after a day-list reply and by
	 * month number 1 to 12 after a month-list reply, so OnChanged reads whichever chart was loaded
	 * last.
	 */
	private HashMap<Integer, KChartDayInfo> kChartDayInfos;// 记录当天的公里数，配速等

	private int type = 0;// 默认类型为日 1为月

	/**
	 * customChartView holds the twelve-month chart and myView the per-day chart. clearCharts
	 * removes both before a new one is added, so the container shows one chart at a time.
	 */
	private CustomChartView customChartView;

	private CustomChartView myView;

	private int dayOrMonth;

	private int trackDay;

	private int trackMonth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CatchExcep.getinstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_track);
		init();
		setlistener();
	}

	@SuppressWarnings("static-access")
	private void init() {
		history_track_back = (ImageView) findViewById(R.id.history_track_list_back);
		history_track_track = (TextView) findViewById(R.id.history_track_track);
		history_track = (TextView) findViewById(R.id.history_track);
		history_track_data = (TextView) findViewById(R.id.history_track_data);
		history_track_number = (TextView) findViewById(R.id.history_track_number);
		history_track_duration = (TextView) findViewById(R.id.history_track_duration);
		history_track_lactate_threshold_pace = (TextView) findViewById(R.id.history_track_lactate_threshold_pace);
		history_track_calorie = (TextView) findViewById(R.id.history_track_calorie);
		history_track_chart = (RelativeLayout) findViewById(R.id.history_track_chart);
		history_track_day = (TextView) findViewById(R.id.history_track_day);
		history_track_month = (TextView) findViewById(R.id.history_track_month);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		scrollView.smoothScrollTo(0, 0);
		runService = new RunService();

		// getInstance is static and is called through the field, which the static-access
		// suppression above covers. It gives the current date in the default time zone.
		calendar = calendar.getInstance();
		year = calendar.get(calendar.YEAR);
		month = calendar.get(calendar.MONTH) + 1;
		day = calendar.get(calendar.DATE);
		daysCountOfMonth = calendar.getActualMaximum(calendar.DAY_OF_MONTH);

		// 默认显示为当前日
		runService.getRunbyDayList(TimeUtil.integritySystemTimeDay(), handler);
		history_track_data.setText(month + "月" + day + "日  星期" + TimeUtil.getWeek(TimeUtil.integritySystemTimeDay()));

	}

	/**
	 * 获取指定年月的天数
	 */
	public int getDaysByYearMonth(int year, int month) {
		// Uses a fresh Calendar, so the activity's own calendar is untouched. The 1-based month
		// argument is stored zero-based.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONDAY, month - 1);
		// Rolling the day back by one from the 1st wraps within the same month instead of moving
		// to the previous month. For month 4 it lands on 30, and for month 2 of a leap year on 29.
		cal.set(Calendar.DATE, 1);
		// 从本月1日回滚一天，得到本月最后一天
		cal.roll(Calendar.DAY_OF_MONTH, -1);
		// 得到月份的天数
		int maxDate = cal.get(Calendar.DATE);
		return maxDate;
	}

	private void setlistener() {
		history_track_back.setOnClickListener(this);
		history_track_day.setOnClickListener(this);
		history_track_month.setOnClickListener(this);
		history_track.setOnClickListener(this);
		history_track_data.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		TimeManagement.avoidClickRepeat(v, 2000);
		switch (v.getId()) {
			case R.id.history_track_list_back:
				finish();
				break;
			case R.id.history_track:
				DatePicker picker = new DatePicker(HistoryTrackActivity.this);
				// This reads the field year, because the local year declared below is not yet in
				// scope. So the range runs ten years either side of the year read in init.
				picker.setRange(year - 10, year + 10);
				Calendar c = Calendar.getInstance();
				// These locals shadow the fields for the rest of the switch, so the picker opens
				// on today's date and the stored date stays as it was.
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH) + 1;// 0-11 +1
				int day = c.get(Calendar.DAY_OF_MONTH);
				picker.setSelectedItem(year, month, day);
				picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
					@Override
					public void onDatePicked(String year, String month, String day) {
						// The same joined string is sent to RunService, stored as selectDate and
						// handed to the list screen.
						String date = year + "-" + month + "-" + day;

						selectMonth = month;
						selectDay = day;
						selectDate = date;
						// isSelect is set before the reply arrives, so that reply takes the
						// picked-date branch in the Handler.
						isSelect = true;
						runService.getRunbyDayList(date, handler);

						// HistoryTrackListActivity splits this string on '-' and reads parts 1 and
						// 2 as month and day.
						Intent intent = new Intent(HistoryTrackActivity.this, HistoryTrackListActivity.class);
						intent.putExtra("date", date);
						startActivity(intent);
					}
				});
				picker.show();
				break;
			case R.id.history_track_day:
				// Clearing isSelect sends the Handler and OnChanged back to today's month. The
				// track label that opens the picker is visible only on the day tab.
				isSelect = false;
				history_track.setVisibility(View.VISIBLE);
				type = 0;
				history_track_day.setTextColor(getResources().getColor(R.color.colorWhite));
				history_track_month.setTextColor(getResources().getColor(R.color.light_gray));
				runService.getRunbyDayList(TimeUtil.integritySystemTimeDay(), handler);
				break;
			case R.id.history_track_month:
				isSelect = false;
				history_track.setVisibility(View.INVISIBLE);
				type = 1;
				history_track_day.setTextColor(getResources().getColor(R.color.light_gray));
				history_track_month.setTextColor(getResources().getColor(R.color.colorWhite));
				// The month totals reply comes back as message 2000 or 2001.
				runService.getRunbymonthList(TimeUtil.integritySystemTimeDay(), handler);
				break;
		}
	}

	/**
	 * 获取跑步记录
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 1000 and 1001 answer a day-list request, and 2000 and 2001 answer a month-list
			// request. A success carries in msg.obj the map that is stored in kChartDayInfos.
			switch (msg.what) {
				// 请求成功
				case 1000:
					failCount = 0;
					kChartDayInfos = (HashMap<Integer, KChartDayInfo>) msg.obj;
					data = new ArrayList<Float>();

					clearCharts();
					if (isSelect) {
						int sday = 0;
						// One leading zero is dropped before parsing, so "07" becomes 7. sday is
						// then passed as the last argument of the new day chart.
						if (selectDay.startsWith("0")) {
							sday = Integer.parseInt(selectDay.substring(1));
						} else {
							sday = Integer.parseInt(selectDay);
						}
						int smonth = 0;
						if (selectMonth.startsWith("0")) {
							smonth = Integer.parseInt(selectMonth.substring(1));
						} else {
							smonth = Integer.parseInt(selectMonth);
						}

						// Builds one value per day of smonth in the field year, with 0 for days
						// the map lacks. For a 30-day month with entries for days 3 and 17, the
						// list has 30 items and index 2 holds day 3's kilometres.
						for (int i = 1; i <= getDaysByYearMonth(year, smonth); i++) {
							if (kChartDayInfos.containsKey(i)) {
								data.add(kChartDayInfos.get(i).KilometerCount);
							} else {
								data.add((float) 0);
							}
						}

						myView = new CustomChartView(HistoryTrackActivity.this, 0, data, sday);
						// Each success replaces the previous chart view in the container.
						history_track_chart.addView(myView);
						myView.setOnChangedListener(HistoryTrackActivity.this);
					} else {
						// With no picked date, the list is sized by the current month's length
						// taken in init.
						for (int i = 1; i <= daysCountOfMonth; i++) {
							if (kChartDayInfos.containsKey(i)) {
								data.add(kChartDayInfos.get(i).KilometerCount);
							} else {
								data.add((float) 0);
							}
						}

						// Today's day number is passed as the last argument, as sday is in the
						// picked-date branch.
						myView = new CustomChartView(HistoryTrackActivity.this, 0, data, day);
						history_track_chart.addView(myView);
						myView.setOnChangedListener(HistoryTrackActivity.this);
					}

					break;
				case 1001:
					if (failCount < 3) {// 如果失败次数小于3
						failCount++;
						// The day-list retry asks again for the picked date when one is set,
						// otherwise for today.
						runService.getRunbyDayList(isSelect ? selectDate : TimeUtil.integritySystemTimeDay(), handler);
					} else {
						data = new ArrayList<Float>();
						// 画表
						myView = new CustomChartView(HistoryTrackActivity.this, 0, data, day);

						ToastUtil.ToastShow(HistoryTrackActivity.this, "数据请求失败，请稍后重试！");
					}
					break;
				case 2000:
					failCount = 0;
					kChartDayInfos = (HashMap<Integer, KChartDayInfo>) msg.obj;
					data = new ArrayList<Float>();
					// Builds twelve values, one for each month key from 1 to 12, with 0 for months
					// the map lacks.
					for (int i = 1; i <= 12; i++) {
						if (kChartDayInfos.containsKey(i)) {
							data.add(kChartDayInfos.get(i).KilometerCount);
						} else {
							data.add((float) 0);
						}
					}

					// 画表
					clearCharts();
					// Type 1 marks the month chart, and the current month is passed the same way
					// the day is for the day chart.
					customChartView = new CustomChartView(HistoryTrackActivity.this, 1, data, month);
					history_track_chart.addView(customChartView);
					customChartView.setOnChangedListener(HistoryTrackActivity.this);
					break;
				case 2001:

					if (failCount < 3) {// 如果失败次数小于3
						failCount++;
						// The month retry always asks again for today's month list, whatever date
						// was picked.
						runService.getRunbymonthList(TimeUtil.integritySystemTimeDay(), handler);
					} else {
						data = new ArrayList<Float>();

						// After three retries, a flat chart of twelve zeros is still drawn so the
						// month tab is not left empty, and then the error toast is shown.
						for (int i = 1; i <= 12; i++) {
							data.add((float) 0);
						}

						// 画表
						clearCharts();
						customChartView = new CustomChartView(HistoryTrackActivity.this, 1, data, month);
						history_track_chart.addView(customChartView);
						customChartView.setOnChangedListener(HistoryTrackActivity.this);

						ToastUtil.ToastShow(HistoryTrackActivity.this, "数据请求失败，请稍后重试！");
					}
					break;
			}
		}

	};

	/**
	 * Both fields are removed because either chart may be the one attached.
	 */
	private void clearCharts() {
		history_track_chart.removeView(myView);
		history_track_chart.removeView(customChartView);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press finishes the activity; repeats from a held key are ignored.
		// Returning false leaves the event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

	@Override
	public void OnChanged(CustomChartView chartView, int checkState) {
		// checkState is the chart point the user moved to: a day number on the day chart and a
		// month number on the month chart. Every lookup below uses it as the kChartDayInfos key.
		ToastUtil.ToastShow(HistoryTrackActivity.this, checkState + "日");
		dayOrMonth = checkState;
		trackDay = checkState;
		// 实时更新数据
		if (isSelect) {
			int smonth = 0;
			if (selectMonth.startsWith("0")) {
				smonth = Integer.parseInt(selectMonth.substring(1));
			} else {
				smonth = Integer.parseInt(selectMonth);
			}
			trackMonth = smonth;
			// The weekday is worked out from the picked year and month and the selected
			// point's day.
			history_track_data.setText(smonth + "月" + checkState + "日  星期" + TimeUtil.getWeek(selectDate.substring(0, selectDate.lastIndexOf('-') + 1) + (checkState < 10 ? "0" + checkState : "" + checkState)));
			// A key the map lacks shows zero totals, rather than leaving the previous point's
			// values on screen.
			if (kChartDayInfos.containsKey(checkState)) {
				history_track_number.setText("共运动" + kChartDayInfos.get(checkState).runNum + "次");
				history_track_duration.setText(kChartDayInfos.get(checkState).DurationCount);
				history_track_lactate_threshold_pace.setText(kChartDayInfos.get(checkState).KilometerCount + "");
				history_track_calorie.setText(kChartDayInfos.get(checkState).CalorieCount + "");
			} else {
				history_track_number.setText("共运动0次");
				history_track_duration.setText("00:00:00");
				history_track_lactate_threshold_pace.setText("0.0");
				history_track_calorie.setText("0.0");
			}
		} else {
			// Builds a zero-padded year-month-day string for the weekday lookup. With month 3 and
			// checkState 7 it ends in -03-07.
			String week = "";
			if (month < 10) {
				week = year + "-0" + month + "-";
			} else {
				week = year + "-" + month + "-";
			}
			if (checkState < 10) {
				week += "0" + checkState;
			} else {
				week += "" + checkState;
			}
			trackMonth = month;
			// On the month chart only the month number is shown, since checkState is then a month
			// and has no weekday.
			if (type == 0)
				history_track_data.setText(month + "月" + checkState + "日  星期" + TimeUtil.getWeek(week));
			else if (type == 1)
				history_track_data.setText(checkState + "月");
			// In month mode the map is keyed by month, so this same lookup gives that month's
			// totals.
			if (kChartDayInfos.containsKey(checkState)) {
				history_track_number.setText("共运动" + kChartDayInfos.get(checkState).runNum + "次");
				history_track_duration.setText(kChartDayInfos.get(checkState).DurationCount);
				history_track_lactate_threshold_pace.setText(kChartDayInfos.get(checkState).KilometerCount + "");
				history_track_calorie.setText(kChartDayInfos.get(checkState).CalorieCount + "");
			} else {
				history_track_number.setText("共运动0次");
				history_track_duration.setText("00:00:00");
				history_track_lactate_threshold_pace.setText("0.0");
				history_track_calorie.setText("0.0");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 页面统计
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
