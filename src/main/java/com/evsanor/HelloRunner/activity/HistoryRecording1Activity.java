/*
 * Shows a summary of past running logs: total distance, time, calories, average speed and pace,
 * plus one list row per run, all read from the static list RunRecordingDataActivity.exerciseLog.
 * The loaders run on worker threads. Each one either inspects that list or filters it into
 * exerciseLogdates (one day, a week from a date, or a month prefix), then posts a message code to
 * mHandler, which fills the rows and labels on the main thread. The intent's current extra
 * together with RunRecordingDataActivity.nyr picks the filter, and a date chosen in the picker
 * filters by that day. Tapping a row fetches the full log through ExerciseLogService and opens
 * RunTrackActivity with its fields in a bundle.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.adapter.StepResultAdapter;
import com.evsanor.HelloRunner.model.ExerciseLog;
import com.evsanor.HelloRunner.service.ExerciseLogService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.NetworkUtil;
import com.evsanor.HelloRunner.util.SysApplication;
import com.evsanor.HelloRunner.util.TimeUtil;
import com.evsanor.HelloRunner.util.ViewUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements both listener interfaces itself; setListener wires the back image, the status text,
 * the date label and the list rows to this instance.
 */
@SuppressLint("SimpleDateFormat")
public class HistoryRecording1Activity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView imgBack;// 主页后退
	private ListView listView;
	private StepResultAdapter adapter;
	/**
	 * Rows currently shown by the adapter; onItemClick reads the ID of a row by its list position,
	 * so this must be the same list the adapter holds.
	 */
	private List<Map<String, Object>> mList;
	private TextView txtNet;// 正常可见控件

	private TextView txtPace;// 配速
	private TextView txtDistance;// 距离
	private TextView txtSpeed;// 时速
	private TextView txtCalories;// 消耗
	private RelativeLayout layout;// 隐藏控件
	private TextView txtStepTime;// 运动时间
	private ProgressDialog dialog;
	private String time_str = "";
	private double dodal_distance;
	private double dodal_cal;
	private String ps = "";
	private double dodal_junsu;
	private double dodal_peisu;
	/**
	 * Summed run time in seconds, built from each RunTime through getTimemill and reset to zero
	 * before each summation.
	 */
	private double dodal_time;
	/**
	 * Average speed derived from the totals; it stays 0 until a summation runs, which is what the
	 * state "1" prefill shows.
	 */
	private double js;
	private TextView date;
	private TextView times;
	private int mYear;
	/**
	 * Starts as the 1-based calendar month parsed in init, but DatePickerDialog reports a 0-based
	 * month, so after the first pick it holds a 0-based value; onPrepareDialog and
	 * updateDateDisplay compensate for both.
	 */
	private int mMonth;
	private int mDay;
	/**
	 * Holds yyyyMMdd after init; updateDateDisplay later replaces it with the 11-character
	 * year-month-day text that ExerciseTime prefixes are compared against.
	 */
	private String current;
	/**
	 * True until the picker is first prepared, marking that mMonth is still 1-based.
	 */
	private boolean IsFirst = true;
	private boolean isFirst = false;

	String time;
	String ti;
	String length;
	String speed;
	String calorie;
	String peisu;
	String haoshi;
	/**
	 * Filter key from the intent's current extra; a non-empty value routes loads through
	 * getDataDay, an empty one loads every log.
	 */
	private String currents = "";
	private ExerciseLog exerciseLog;
	/**
	 * Written by the worker threads and read by mHandler case 8 on the main thread.
	 */
	private List<ExerciseLog> exerciseLogdates;
	private ExerciseLogService exerciseLogService;
	String lalg;

	/**
	 * Main-thread side of the loaders: worker threads only post a code, and these cases touch the
	 * views. 1 shows all logs, 8 the filtered ones, 3 and 7 reset the labels to zero and show the
	 * empty-state layout, 2 and 6 show toasts, and 4 reruns the load routing. Code 5, posted by
	 * GetExerciseLogByKey, has no case and falls to default.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// getData also rewrites the total labels as it sums.
				mList = getData();
				adapter = new StepResultAdapter(HistoryRecording1Activity.this,
						mList);
				listView.setAdapter(adapter);
				times.setText(RunRecordingDataActivity.exerciseLog.size() + "次");
				break;
			case 2:
				ViewUtil
						.ToastShow(HistoryRecording1Activity.this, "网络不可用！");
				layout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				break;
			case 3:
				txtPace.setText("0");// 配速
				txtDistance.setText("0.00");// 距离
				txtSpeed.setText("0.00");// 时速
				txtCalories.setText("0");// 消耗
				txtStepTime.setText("0:00:00");// 运动时间
				layout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				times.setText("0次");
				txtNet.setText("无运动记录！");
				break;
			case 4:
				// Same routing as init: a filter key goes through getDataDay, otherwise all logs
				// are loaded.
				if (currents != null && !currents.equals("") && currents != "") {
					getDataDay(currents);
				} else {
					getExerciseLogs();
				}
				break;
			case 6:
				ViewUtil.ToastShow(HistoryRecording1Activity.this, "获取数据失败！");
				break;

			case 7:
				txtPace.setText("0");// 配速
				txtDistance.setText("0.00");// 距离
				txtSpeed.setText("0.00");// 时速
				txtCalories.setText("0");// 消耗
				txtStepTime.setText("0:00:00");// 运动时间
				ViewUtil.ToastShow(HistoryRecording1Activity.this, "无运动记录！");
				layout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				times.setText("0次");
				txtNet.setText("无运动记录！");
				break;
			case 8:
				mList = getDataDate();
				adapter = new StepResultAdapter(HistoryRecording1Activity.this,
						mList);
				listView.setAdapter(adapter);
				layout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				times.setText(exerciseLogdates.size() + "次");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Receives the picked date with monthOfYear 0-based; updateDateDisplay then rebuilds the label
	 * and starts the day filter.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};
	/**
	 * Posted by the date label click. showDialog(1) makes the activity create the picker once
	 * through onCreateDialog and call onPrepareDialog before each showing.
	 */
	Handler dateandtimeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showDialog(1);
				break;

			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉title
		setContentView(R.layout.activity_step_result);
		SysApplication.getInstance().addActivity(this);
		init();
		setListener();
	}

	private void init() {
		exerciseLogService = new ExerciseLogService();
		imgBack = (ImageView) findViewById(R.id.img_back_stepresult);
		imgBack.setImageResource(R.drawable.back);
		txtPace = (TextView) findViewById(R.id.text_stepsd_stepresult);// 配速
		txtDistance = (TextView) findViewById(R.id.text_line_stepresult);// 距离
		txtSpeed = (TextView) findViewById(R.id.text_jsSudu_stepresult);// 时速
		txtCalories = (TextView) findViewById(R.id.text_tk_stepresult);// 消耗
		txtStepTime = (TextView) findViewById(R.id.text_timer_stepresult);// 运动时间
		date = (TextView) findViewById(R.id.date);
		times = (TextView) findViewById(R.id.times);
		layout = (RelativeLayout) findViewById(R.id.id_hide_stepresult);// 隐藏控件
		txtNet = (TextView) findViewById(R.id.text_net_stepresult);
		listView = (ListView) findViewById(R.id.list_result_stepresult);
		// Formatted as yyyyMMdd, so fixed offsets split it: characters 0 to 4 are the year, 4 to 6
		// the 1-based month, 6 to 8 the day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		current = sdf.format(new Date());
		mYear = Integer.parseInt(current.substring(0, 4));
		mMonth = Integer.parseInt(current.substring(4, 6));
		mDay = Integer.parseInt(current.substring(6, 8));
		time_str = "0:00:00";
		dodal_distance = 0;
		dodal_cal = 0;
		ps = "0";
		dodal_junsu = 0;
		// This first label uses the 1-based month without zero padding, while updateDateDisplay
		// pads both month and day.
		date.setText(mYear + "年" + mMonth + "月" + mDay + "日");
		// A one-shot static flag: when it is set, the caller's current extra becomes the filter
		// and the flag is cleared, so a later launch loads all logs unless the flag is set again.
		if (RunRecordingDataActivity.is_h_scroll) {
			currents = this.getIntent().getExtras().getString("current");
			RunRecordingDataActivity.is_h_scroll = false;
		}
		Bundle bundle = this.getIntent().getExtras();
		if (NetworkUtil.isNetworkConnectes(HistoryRecording1Activity.this)) {
			if (bundle != null)
			{
				// State "1" fills the labels with the initial zero values before the background
				// load replaces them; dodal_time is shown here as a raw double.
				if ("1".equals(bundle.getString("state"))) {
					txtPace.setText(ps + "");
					txtDistance.setText(dodal_distance + "");
					txtSpeed.setText(js + "");
					txtCalories.setText(dodal_cal + "");
					txtStepTime.setText(dodal_time + "");
				}
				if (NetworkUtil
						.isNetworkConnectes(HistoryRecording1Activity.this)) {
					if (currents != null && !currents.equals("")
							&& currents != "") {
						getDataDay(currents);
					} else {
						getExerciseLogs();
					}

				}
			} else {
				if (currents != null && !currents.equals("") && currents != "") {
					getDataDay(currents);
				} else {
					getExerciseLogs();
				}

			}
		} else {
			// Offline: no load starts. The layout is shown and the list hidden, and tapping txtNet
			// in onClick retries once the network is back.
			if (bundle != null) {
				if ("1".equals(bundle.getString("state"))) {
					txtPace.setText(ps + "");
					txtDistance.setText(dodal_distance + "");
					txtSpeed.setText(js + "");
					txtCalories.setText(dodal_cal + "");
					txtStepTime.setText(time_str + "");
				}
			}

			layout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * Picks the filter from the static RunRecordingDataActivity.nyr; any value other than day,
	 * week or month starts no load and leaves the current view as it is.
	 */
	public void getDataDay(String currents) {
		if (RunRecordingDataActivity.nyr.equals("day")) {
			getDateDayExerciseLogs(currents);
		} else if (RunRecordingDataActivity.nyr.equals("week")) {
			getDateWeekExerciseLogs(currents);
		} else if (RunRecordingDataActivity.nyr.equals("month")) {
			getDateMonthExerciseLogs(currents);
		}

	}

	private void setListener() {
		imgBack.setOnClickListener(HistoryRecording1Activity.this);
		txtNet.setOnClickListener(HistoryRecording1Activity.this);
		listView.setOnItemClickListener(this);
		date.setOnClickListener(this);
	}

	// 保存运动时间有时分秒转换成秒
	private double getTimemill(String runTime) {
		String[] ts = runTime.split(":");
		double times = Double.parseDouble(ts[0]) * 60 * 60
				+ Double.parseDouble(ts[1]) * 60 + Double.parseDouble(ts[2]);
		return times;
	}

	// 获取秒转换成时分秒从而显示（00:00:00）
	private String getTime(double time) {
		String hour = (int) time / 3600 == 0 ? "00" : (int) time / 3600 + "";
		int m = (int) (time % 3600) / 60;
		String minue = m == 0 ? "00" : (m < 10 ? "0" + m : m + "");

		int s = (int) (time % 3600 % 60);
		String sec = s == 0 ? "00" : (s < 10 ? "0" + s : s + "");

		return hour + ":" + minue + ":" + sec;
	}

	/**
	 * 获取所有数据数据
	 * 
	 * @return
	 */

	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		if (RunRecordingDataActivity.exerciseLog.size() > 0) {
			time_str = "";
			dodal_time = 0;
			dodal_distance = 0;
			dodal_cal = 0;
			ps = "";
			dodal_junsu = 0;
			for (ExerciseLog exerciseLog : RunRecordingDataActivity.exerciseLog) {
				dodal_time += getTimemill(exerciseLog.RunTime);
				// Recomputed on each pass, so after the loop it holds the formatted total time.
				time_str = getTime(dodal_time);
				dodal_distance += Double.parseDouble(exerciseLog.Distance);
				dodal_cal += Double.parseDouble(exerciseLog.Calories);
				dodal_junsu += Double.parseDouble(exerciseLog.Speed);
				// The row date is the first 12 characters of ExerciseTime, so each ExerciseTime
				// needs at least that many.
				list.add(getMap(exerciseLog.Distance, exerciseLog.RunTime, "",
						exerciseLog.ID, exerciseLog.ExerciseTime.substring(0,
								12)));
			}
			// Average speed in km/h, assuming Distance is in km: summed seconds divided by 3600
			// gives hours. For example, 5 km over 1800 s is 5 / 0.5 = 10.0. With zero total time
			// the result is 0.
			js = dodal_time > 0 ? dodal_distance / (dodal_time / 3.6e3) : 0;
			// Pace is minutes per unit of distance, rounded to two places. The split below relies
			// on this string holding a decimal point. For example, 1800 s over 5 km gives 30 / 5 =
			// 6.0. With zero distance the pace is 0.
			String peisu = Number2(dodal_distance > 0 ? dodal_time / 60.0 / dodal_distance : 0) + "";
			// The digits after the point are read as hundredths of a minute and scaled by 0.6 into
			// seconds. For example, "5.75" becomes 5' and ceil(75 * .6) = 45''. A single trailing
			// digit such as "6.5" is padded to 50, so it gives 30''.
			txtPace.setText(peisu.split("\\.")[0]
					+ "'"
					+ (int) Math.ceil(Integer.parseInt((peisu.split("\\.")[1] + "0").substring(0, 2)) * .6)
					+ "''");
			txtDistance.setText(Number2(dodal_distance) + "");
			txtSpeed.setText(Number2(js) + "");
			txtCalories.setText(Number2(dodal_cal) + "");
			txtStepTime.setText(time_str + "");
			
			return list;
		}
		return list;
	}

	/**
	 * Same totals as getData over exerciseLogdates, but here the pace seconds are rounded down
	 * instead of up: "6.33" gives floor(33 * .6) = 19, shown as 6'19''.
	 */
	private List<Map<String, Object>> getDataDate() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		if (exerciseLogdates.size() > 0) {
			time_str = "";
			dodal_time = 0;
			dodal_distance = 0;
			dodal_cal = 0;
			ps = "";
			dodal_junsu = 0;
			for (ExerciseLog exerciseLog : exerciseLogdates) {
				dodal_time += getTimemill(exerciseLog.RunTime);
				time_str = getTime(dodal_time);
				dodal_distance += Double.parseDouble(exerciseLog.Distance);
				dodal_cal += Double.parseDouble(exerciseLog.Calories);
				ps = exerciseLog.Pace;
				dodal_junsu += Double.parseDouble(exerciseLog.Speed);
				list.add(getMap(exerciseLog.Distance, exerciseLog.RunTime, "",
						exerciseLog.ID, exerciseLog.ExerciseTime.substring(0,
								12)));
			}
			js = dodal_time > 0 ? dodal_distance / (dodal_time / 3.6e3) : 0;
			
			String peisu = Number2(dodal_distance > 0 ? dodal_time / 60.0 / dodal_distance : 0) + "";
			txtPace.setText(peisu.split("\\.")[0]
					+ "'"
					+ (int) Math.floor(Integer.parseInt((peisu.split("\\.")[1] + "0").substring(0, 2)) * .6)
					+ "''");
			txtDistance.setText(Number2(dodal_distance) + "");
			txtSpeed.setText(Number2(js) + "");
			txtCalories.setText(Number2(dodal_cal) + "");
			txtStepTime.setText(time_str + "");
			return list;
		}
		return list;
	}

	/**
	 * 获取单个数据
	 * 
	 * @param distance
	 * @param stepTime
	 * @param remark
	 * @param ID
	 * @param date
	 * @return
	 */
	private Map<String, Object> getMap(String distance, String stepTime,
			String remark, String ID,String date) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Appending "0000" guarantees at least four characters, so substring(0, 4) cannot throw on
		// short values. It truncates rather than rounds: "3.14159" becomes "3.14" and "5" becomes
		// "5.00".
		map.put("distance", String.valueOf((distance.contains(".") ? distance : distance + ".") + "0000").substring(0, 4));
		map.put("stepTime", stepTime);
		map.put("remark", remark);
		map.put("date", date);
		map.put("ID", ID);
		return map;
	}

	/**
	 * Only inspects the static list on a worker thread. It posts 2 when the list is null, 1 when
	 * it has entries and 3 when it is empty, and mHandler does the drawing.
	 */
	private void getExerciseLogs() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (RunRecordingDataActivity.exerciseLog == null) {
					Message msg = new Message();
					msg.what = 2;
					mHandler.sendMessage(msg);
				} else {
					if (RunRecordingDataActivity.exerciseLog.size() > 0) {
						Message msg = new Message();
						msg.what = 1;
						mHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 3;
						mHandler.sendMessage(msg);
					}
				}
			}
		}).start();
	}

	/**
	 * Asks ExerciseLogService for the first log of AppConfig.accounts. A result posts 4, which
	 * reruns the load routing; no result posts 3 and sets isFirst.
	 */
	private void getFristExerciseLog() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				exerciseLog = exerciseLogService
						.GetExerciseLogFirstByAccountKey(AppConfig.accounts.ID);
				Message msg = new Message();
				if (exerciseLog != null) {
					msg.what = 4;
				} else {
					msg.what = 3;
					isFirst = true;
				}
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Keeps the logs whose first 11 ExerciseTime characters equal the year-month-day key from
	 * updateDateDisplay, then posts 8 when some match or 3 when none do. Each ExerciseTime needs
	 * at least 11 characters.
	 */
	private void getDateExerciseLogs(String current) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				exerciseLogdates = new ArrayList<ExerciseLog>();
				for (int i = 0; i < RunRecordingDataActivity.exerciseLog.size(); i++) {
					if (RunRecordingDataActivity.exerciseLog.get(i).ExerciseTime
							.substring(0, 11).equals(current)) {
						exerciseLogdates
								.add(RunRecordingDataActivity.exerciseLog.get(i));
					}
				}
				if (exerciseLogdates == null) {
					Message msg = new Message();
					msg.what = 2;
					mHandler.sendMessage(msg);
				} else {
					if (exerciseLogdates.size() > 0) {
						Message msg = new Message();
						msg.what = 8;
						mHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 3;
						mHandler.sendMessage(msg);
					}
				}
			}

		}).start();
	}

	/**
	 * Same day filter as getDateExerciseLogs, reached through getDataDay with the intent's key
	 * instead of a picked date.
	 */
	private void getDateDayExerciseLogs(String current) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				exerciseLogdates = new ArrayList<ExerciseLog>();
				for (int i = 0; i < RunRecordingDataActivity.exerciseLog.size(); i++) {
					if (RunRecordingDataActivity.exerciseLog.get(i).ExerciseTime
							.substring(0, 11).equals(current)) {
						exerciseLogdates
								.add(RunRecordingDataActivity.exerciseLog.get(i));
					}
				}
				if (exerciseLogdates == null) {
					Message msg = new Message();
					msg.what = 2;
					mHandler.sendMessage(msg);
				} else {
					if (exerciseLogdates.size() > 0) {
						Message msg = new Message();
						msg.what = 8;
						mHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 3;
						mHandler.sendMessage(msg);
					}
				}
			}

		}).start();
	}
	/***
	 * 
	 * 
	 * double型的数据保留两位小数
	 * 
	 * @param pDouble
	 * @return
	 */

	public double Number2(double pDouble) {
		BigDecimal bd1 = new BigDecimal(pDouble);
		BigDecimal bd2 = bd1.setScale(2, 4);
		double values = bd2.doubleValue();
		Double.doubleToLongBits(values);
		return values;
	}

	private void getDateWeekExerciseLogs(final String current) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				exerciseLogdates = new ArrayList<ExerciseLog>();
				long m_startTime = 0;
				long m_endTime = 0;
				try {
					// The key is parsed as year-month-day at local midnight. m_endTime holds that
					// instant and m_startTime seven days later (604,800,000 ms, within int range).
					// If parsing fails, both bounds stay 0.
					m_endTime = (new SimpleDateFormat("yyyy年MM月dd日")
							.parse(current)).getTime();
					m_startTime = m_endTime + 7 * 24 * 60 * 60 * 1000;
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Each log's 11-character date prefix is parsed the same way and kept when it lies
				// from the key day through the seventh day after, both ends inclusive. A log that
				// fails to parse is skipped after its stack trace is printed.
				for (int i = 0; i < RunRecordingDataActivity.exerciseLog.size(); i++) {
					try {
						long m_Time = (new SimpleDateFormat("yyyy年MM月dd日")
								.parse(RunRecordingDataActivity.exerciseLog
										.get(i).ExerciseTime.substring(0, 11)))
								.getTime();
						if (m_Time <= m_startTime && m_Time >= m_endTime) {
							exerciseLogdates
									.add(RunRecordingDataActivity.exerciseLog.get(i));
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}

				if (exerciseLogdates == null) {
					Message msg = new Message();
					msg.what = 2;
					mHandler.sendMessage(msg);
				} else {
					if (exerciseLogdates.size() > 0) {
						Message msg = new Message();
						msg.what = 8;
						mHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 3;
						mHandler.sendMessage(msg);
					}
				}
			}

		}).start();
	}

	/**
	 * Compares the first 8 ExerciseTime characters, which are the year and month in the same text
	 * form, with the key, so currents must hold only that prefix.
	 */
	private void getDateMonthExerciseLogs(String current) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				exerciseLogdates = new ArrayList<ExerciseLog>();
				for (int i = 0; i < RunRecordingDataActivity.exerciseLog.size(); i++) {
					if (RunRecordingDataActivity.exerciseLog.get(i).ExerciseTime
							.substring(0, 8).equals(current)) {
						exerciseLogdates
								.add(RunRecordingDataActivity.exerciseLog.get(i));
					}
				}
				if (exerciseLogdates == null) {
					Message msg = new Message();
					msg.what = 2;
					mHandler.sendMessage(msg);
				} else {
					if (exerciseLogdates.size() > 0) {
						Message msg = new Message();
						msg.what = 8;
						mHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 3;
						mHandler.sendMessage(msg);
					}
				}
			}

		}).start();
	}

	/**
	 * Writes the totals without formatting, with dodal_time shown as raw seconds.
	 */
	@SuppressWarnings("unused")
	private void setTxtXinxi() {
		txtPace.setText(ps + "");
		txtDistance.setText(dodal_distance + "");
		txtSpeed.setText(js + "");
		txtCalories.setText(dodal_cal + "");
		txtStepTime.setText(dodal_time + "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back_stepresult:
			TimeUtil.avoidClickRepeat(v, 1000);
			finish();
			break;
		// Retry from the empty or offline state: when online, the list is shown again and the load
		// is rerouted through currents, and both isFirst branches route the same way. Offline, the
		// tap does nothing.
		case R.id.text_net_stepresult:
			TimeUtil.avoidClickRepeat(v, 2000);
			if (NetworkUtil.isNetworkConnectes(HistoryRecording1Activity.this)) {
				listView.setVisibility(View.VISIBLE);
				layout.setVisibility(View.GONE);
				if (isFirst) {
					if (currents != null && !currents.equals("")
							&& currents != "") {
						getDataDay(currents);
					} else {
						getExerciseLogs();
					}
				} else {
					if (currents != null && !currents.equals("")
							&& currents != "") {
						getDataDay(currents);
					} else {
						getExerciseLogs();
					}
				}
			}
			break;
		// Opens the picker by posting to dateandtimeHandler instead of calling showDialog
		// directly.
		case R.id.date:
			TimeUtil.avoidClickRepeat(v, 1000);
			Message msg = new Message();
			msg.what = 1;
			dateandtimeHandler.sendMessage(msg);
			break;
		}
	}

	// 更新日期显示
	private void updateDateDisplay() {
		date.setText(new StringBuilder().append(mYear).append("年")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("月").append((mDay < 10) ? "0" + mDay : mDay)
				.append("日"));
		StringBuilder sb = new StringBuilder();
		sb.append(mYear).append("年")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("月").append((mDay < 10) ? "0" + mDay : mDay)
				.append("日");
		current = sb.toString();
		getDateExerciseLogs(current);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// On the first showing, mMonth still holds init's 1-based month, so one is subtracted;
		// after a pick it holds the picker's 0-based month and is passed unchanged.
		if (IsFirst) {
			((DatePickerDialog) dialog).updateDate(mYear, mMonth - 1, mDay);
			IsFirst = false;
		} else {
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
		}
	}

	/**
	 * Starts two fetches for the same ID. GetExerciseLogByKey only posts 5 or 6, so a missing log
	 * shows the failure toast, while GetExerciseLogByKey1 shows progress and opens the track
	 * screen.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (NetworkUtil.isNetworkConnectes(HistoryRecording1Activity.this)) {
			String ID = mList.get(position).get("ID").toString();
			GetExerciseLogByKey(ID);
			GetExerciseLogByKey1(ID);
		} else {
			ViewUtil.ToastShow(HistoryRecording1Activity.this, "无网络连接！");
		}
	}

	/**
	 * Fetches the log on a worker thread and only reports through mHandler: 5 when a log is found
	 * and 6 when none is.
	 */
	public void GetExerciseLogByKey(final String ID) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				exerciseLog = exerciseLogService.GetExerciseLogByKey(ID);
				Message msg = new Message();
				if (exerciseLog != null) {
					msg.what = 5;
				} else {
					msg.what = 6;
				}
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Shows an indeterminate progress dialog, then fetches on a worker thread. When the log
	 * exists, its fields go into a bundle under the info extra for RunTrackActivity; the dialog is
	 * dismissed whether or not the log was found.
	 */
	public void GetExerciseLogByKey1(final String ID) {

		dialog = ProgressDialog.show(this, null, "数据加载中...", true);

		new Thread(new Runnable() {

			@Override
			public void run() {
				exerciseLog = exerciseLogService.GetExerciseLogByKey(ID);
				if (exerciseLog == null) {
					dialog.dismiss();
					return;
				}
				time = exerciseLog.RunTime;
				length = exerciseLog.Distance;
				speed = exerciseLog.Speed;
				calorie = exerciseLog.Calories;
				peisu = exerciseLog.Pace;
				lalg = exerciseLog.CoordinateX;
				String vp = exerciseLog.CoordinateY;
				// ExerciseTime must have at least 18 characters, otherwise this throws on the
				// worker thread.
				ti = exerciseLog.ExerciseTime.substring(0, 18);
				haoshi = exerciseLog.Reserve3;
				Intent intent = new Intent(HistoryRecording1Activity.this,RunTrackActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("state", "1");
				bundle.putString("time", time);
				bundle.putString("length", length);
				bundle.putString("speed", speed);
				bundle.putString("peisu", peisu);
				bundle.putString("calorie", calorie);
				bundle.putString("lalg", lalg);
				bundle.putString("ti", ti);
				// CoordinateY is passed under both vp and vp1, while CoordinateX goes under lalg.
				bundle.putString("vp", vp);
				bundle.putString("vp1", vp);
				bundle.putString("haoshi", haoshi);
				bundle.putString("ID", ID);
				intent.putExtra("info", bundle);
				startActivity(intent);
				dialog.dismiss();
			}
		}).start();
	}

}
