/*
 * Shows an account's run history as a horizontally scrolling bar chart with day, week and month
 * views, plus overall distance, time and calorie totals. A background thread fetches the account's
 * exercise logs and posts message 273 to the main-thread handler. That handler builds the date
 * labels, adds each log to its day, week and month column, draws the bars and dismisses the
 * loading dialog. The three radio buttons swap which parallel lists (labels, distances, run times)
 * back the chart, rebuild the bars and post a message that centres the current day, week or month
 * column. Dragging the chart makes a second handler poll the scroll offset until it stops, then
 * show the column under the screen centre; tapping a bar opens the history screen for that date.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.customcontrol.SyncHorizontalScrollView;
import com.evsanor.HelloRunner.model.ExerciseLog;
import com.evsanor.HelloRunner.service.ExerciseLogService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.DateUtil;
import com.evsanor.HelloRunner.util.NetworkUtil;
import com.evsanor.HelloRunner.util.SysApplication;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class RunRecordingDataActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
	private ImageView record;
	private CatchExcep application;
	/**
	 * Sum of every log's distance, rounded to two decimals after each addition, so it can differ
	 * slightly from rounding the exact sum once.
	 */
	private double distance;

	private RelativeLayout root_scroll;
	/**
	 * Scroll offset seen at the previous poll; an unchanged value on the next poll means scrolling
	 * has stopped.
	 */
	private int lastX = 0;
	private TextView run_date;
	private TextView runtimez;
	private TextView run_distance;

	/**
	 * Set to true whenever a bar is tapped and never reset here; being static it outlives this
	 * activity instance.
	 */
	public static boolean is_h_scroll = false;
	private TextView id_index_gallery_item_text;
	private RadioGroup mGallery;
	private LinearLayout gallery_date;
	private LayoutInflater mInflater;
	private SyncHorizontalScrollView h_scroll;
	private SyncHorizontalScrollView h_scroll_date;

	private ImageView back;
	/**
	 * Screen width in pixels; each column is width1 / 7 wide, so seven columns fill the screen and
	 * the fourth visible one sits in the centre.
	 */
	int width1 = 0;
	int height = 0;
	private RadioButton data_day;
	private RadioButton data_week;
	private RadioButton data_month;

	/**
	 * Per-column distance sums as decimal strings, parallel to days, weeks and months; columns
	 * with no logs keep "0".
	 */
	private ArrayList<String> data_day_total;
	private ArrayList<String> data_week_total;
	private ArrayList<String> data_month_total;

	/**
	 * Column labels. days holds one "MM/dd" per day with no padding; weeks and months start with
	 * three empty labels and end with three (months) or four (weeks), so their first and last real
	 * columns can still be scrolled to the centre.
	 */
	private ArrayList<String> days;
	private ArrayList<String> weeks;
	private ArrayList<String> months;
	/**
	 * The lists the chart currently shows; they alias one day, week or month set and are swapped
	 * together, so index i of each always describes bar i.
	 */
	private ArrayList<String> h_scroll_data;
	private ArrayList<String> h_scroll_date_data;
	private ArrayList<String> h_scroll_date_runtime;
	/**
	 * Holds "day", "week" or "month", set in onClick alongside the list swap.
	 */
	public static String nyr = "day";

	/**
	 * Per-column run time strings in the getTime format, parallel to the label lists.
	 */
	private ArrayList<String> days_time;
	private ArrayList<String> weeks_time;
	private ArrayList<String> months_time;

	private TextView text_number;
	private TextView text_total_time;
	private TextView text_total_cal;
	private String time_str;
	private String time_day_str;
	private String time_week_str;
	private String time_month_str;
	private double cal;// 总卡路里
	BigDecimal d;
	double total;
	ExerciseLog e_log;
	private String distance_str;
	private String cal_time;

	/**
	 * Id of the bar currently checked; bar ids equal column indexes, so this is also the last
	 * centred column.
	 */
	private int id_save = 0;
	/**
	 * time is the total run time in seconds over all logs; the day, week and month fields hold the
	 * running sum for the column being filled.
	 */
	private double time;
	private double time_day;
	private double time_week;
	private double time_month;

	int month;
	int week;
	private ProgressDialog dialog;

	/**
	 * Scroll-settle detector on the main thread: each message carries the scrolled view and is
	 * reposted until two polls see the same offset.
	 */
	Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			View scroller = (View) msg.obj;
			if (lastX == scroller.getScrollX()) {

				// The column under the screen centre. For example, with width1 = 700 each column
				// is 100 wide; lastX = 120 gives 4 + (120 - 50) / 100 = 4, and any lastX up to 50
				// leaves column 3.
				int id = 3;

				if (lastX - width1 / 14 > 0) {
					id = 4 + (lastX - width1 / 14) / (width1 / 7);
				}

				RadioButton rl = (RadioButton) mGallery.findViewById(id);

				// Only the old bar is unchecked and the new one checked, so exactly one bar stays
				// checked.
				if (id_save != id) {
					RadioButton rl_old = (RadioButton) mGallery.findViewById(id_save);
					if (rl_old != null)
						rl_old.setChecked(false);
					rl.setChecked(true);
					id_save = id;
				}

				run_date.setText(h_scroll_date_data.get(id));

				String b = h_scroll_data.get(id);

				BigDecimal d = new BigDecimal(b);
				// Rounds half up to two decimals before display, e.g. "3.456" shows as 3.46.
				b = String.valueOf(d.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
				run_distance.setText(String.valueOf(b));

				runtimez.setText(String.valueOf(h_scroll_date_runtime.get(id)));

			} else {
				// Still moving: poll again in 1 ms and remember the offset for the next
				// comparison.
				handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 1);
				lastX = scroller.getScrollX();

			}
		};

	};

	/**
	 * The "what" value of polling messages; handleMessage above does not inspect it.
	 */
	private int touchEventId = -9983761;

	/**
	 * Main-thread dispatcher: 123, 234 and 345 centre the current day, week or month column; 273
	 * finishes loading after the fetch thread returns.
	 */
	Handler hand = new Handler() {
		public void handleMessage(Message msg) {
			Calendar calendar = Calendar.getInstance();
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
			double total;
			String runtimes;
			int week_i;
			switch (msg.what) {
			case 123:
				// Day labels repeat each year, so the last occurrence of today's "MM/dd" is taken
				// as today's column.
				int i = days.lastIndexOf(sdf.format(date));
				// Scrolling to three columns before i puts column i fourth of seven, in the
				// centre; with width1 = 700 and i = 10 the offset is 700.
				h_scroll_date.smoothScrollTo((int) ((width1 / 7) * (i - 3)), 0);
				total = Double.parseDouble(h_scroll_data.get(i));
				d = new BigDecimal(total);
				total = d.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				runtimes = h_scroll_date_runtime.get(i);
				String daytype = h_scroll_date_data.get(i);
				runtimez.setText(runtimes);
				run_distance.setText(String.valueOf(total));
				run_date.setText(daytype);
				// findViewById(i) finds bar i because selectorDataType gave each bar its column
				// index as id, so the bars must be rebuilt before this runs.
				RadioButton rl = (RadioButton) mGallery.findViewById(i);
				rl.setChecked(true);
				break;
			case 234:
				week_i = -1;
				SimpleDateFormat sf = new SimpleDateFormat("MM/dd");
				// Scans today-6 to today+7 and stops at the first date that is a week label; week
				// labels are seven days apart, so this finds the week containing today when it
				// lies in range.
				long week_timemill = calendar.getTimeInMillis() - 7 * 24 * 60 * 60 * 1000;
				Date dt = new Date();
				for (int j = 0; j < 14; j++) {
					week_timemill += 24 * 60 * 60 * 1000;
					dt.setTime(week_timemill);
					String nextDate2 = sf.format(dt).toString();
					week_i = weeks.lastIndexOf(nextDate2);
					if (week_i != -1) {
						break;
					}
				}

				h_scroll_date.smoothScrollTo((int) ((width1 / 7) * (week_i - 3)), 0);
				total = Double.parseDouble(h_scroll_data.get(week_i));
				d = new BigDecimal(total);
				total = d.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				runtimes = h_scroll_date_runtime.get(week_i);
				String daytypef = h_scroll_date_data.get(week_i);
				runtimez.setText(runtimes);
				run_distance.setText(String.valueOf(total));
				run_date.setText(daytypef);

				RadioButton rll = (RadioButton) mGallery.findViewById(week_i);
				RadioButton button = (RadioButton) mGallery.findViewById(id_save);
				rll.setChecked(true);
				break;
			case 345:
				// Month labels are unpadded, such as "3月"; after the three leading pads March sits
				// at index 5.
				String month_m = String.valueOf(calendar.get(Calendar.MONTH) + 1);
				month_m = month_m + "月";
				int m_i = months.indexOf(month_m);
				h_scroll_date.smoothScrollTo((int) ((width1 / 7) * (m_i - 3)), 0);
				total = Double.parseDouble(h_scroll_data.get(m_i));
				d = new BigDecimal(total);
				total = d.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				runtimes = h_scroll_date_runtime.get(m_i);
				String daytyped = h_scroll_date_data.get(m_i);
				runtimez.setText(runtimes);
				run_distance.setText(String.valueOf(total));
				run_date.setText(daytyped);
				RadioButton monthButton = (RadioButton) mGallery.findViewById(m_i);
				monthButton.setChecked(true);
				break;
			case 273:
				// Runs only after getData has stored exerciseLog, because the thread sends 273
				// after the assignment.
				initData();
				h_scroll_date_data = days;
				h_scroll_data = data_day_total;
				initView();
				text_number.setText(String.valueOf(distance));
				text_total_time.setText(time_str);
				// Appends the kilocalorie unit "大卡" to the calorie total.
				text_total_cal.setText(new StringBuilder(String.valueOf(cal)).append("大卡").toString());
				dialog.dismiss();
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_run_recording_data);

		SysApplication.getInstance().addActivity(this);

		application = (CatchExcep) getApplication();
		application.init();
		application.addActivity(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width1 = dm.widthPixels;
		height = dm.heightPixels;
		// Without a network connection nothing is loaded, no views are bound and only a toast is
		// shown.
		if (NetworkUtil.isNetworkConnectes(this)) {
			if (dialog == null || dialog.isShowing()) {
				dialog = ProgressDialog.show(this, null, "加载中...", true);
			}
			// hand runs on this thread, so message 273 cannot be handled before onCreate returns;
			// init() therefore binds the views before initView uses them.
			getData.start();
			init();

		} else {
			Toast t2 = Toast.makeText(this, "请链接网络后再试", Toast.LENGTH_LONG);
			t2.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 10);
			t2.show();
		}
	}

	private void init() {
		run_date = (TextView) findViewById(R.id.run_date);
		runtimez = (TextView) findViewById(R.id.runtimez);
		run_distance = (TextView) findViewById(R.id.run_distance);
		back = (ImageView) findViewById(R.id.img_back_stepresult);
		record = (ImageView) findViewById(R.id.record);

		back.setOnClickListener(this);
		record.setOnClickListener(this);

		mInflater = LayoutInflater.from(this);
		h_scroll = (SyncHorizontalScrollView) findViewById(R.id.h_scroll);
		h_scroll.setOnTouchListener(this);

		h_scroll_date = (SyncHorizontalScrollView) findViewById(R.id.h_scroll_date111);
		h_scroll_date.setOnTouchListener(this);
		data_day = (RadioButton) findViewById(R.id.data_day);
		data_day.setOnClickListener(this);

		data_week = (RadioButton) findViewById(R.id.data_week);
		data_week.setOnClickListener(this);

		data_month = (RadioButton) findViewById(R.id.data_month);
		data_month.setOnClickListener(this);
		root_scroll = (RelativeLayout) findViewById(R.id.root_scroll);
		text_number = (TextView) findViewById(R.id.text_number);
		text_total_time = (TextView) findViewById(R.id.text_total_time);
		text_total_cal = (TextView) findViewById(R.id.text_total_cal);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	public static List<ExerciseLog> exerciseLog;

	Thread getData = new Thread(new Runnable() {
		@Override
		public void run() {
			ExerciseLogService e = new ExerciseLogService();
			// Needs AppConfig.accounts to be set, since its ID selects the logs.
			exerciseLog = e.GetExerciseLogByAccountKey(AppConfig.accounts.ID);
			hand.sendEmptyMessage(273);
		}
	});

	/**
	 * Rebuilds all per-column lists from exerciseLog; labels must come first because every list is
	 * sized from them.
	 */
	private void initData() {
		data_day_total = new ArrayList<String>();
		data_week_total = new ArrayList<String>();
		data_month_total = new ArrayList<String>();

		days_time = new ArrayList<String>();
		months_time = new ArrayList<String>();
		weeks_time = new ArrayList<String>();
		initDate();
		// Fills every column with a zero time and distance so logs can be added with set(i, ...)
		// at any index.
		for (int i = 0; i < days.size(); i++) {
			days_time.add("00h00'");
		}
		for (int i = 0; i < months.size(); i++) {
			months_time.add("00h00'");
		}
		for (int i = 0; i < weeks.size(); i++) {
			weeks_time.add("00h00'");
		}
		for (int i = 0; i < days.size(); i++) {
			data_day_total.add("0");
		}
		for (int i = 0; i < weeks.size(); i++) {
			data_week_total.add("0");
		}
		for (int i = 0; i < months.size(); i++) {
			data_month_total.add("0");
		}
		for (int i = 0; i < exerciseLog.size(); i++) {
			e_log = exerciseLog.get(i);
			distance = distance + Double.parseDouble(e_log.Distance);
			d = new BigDecimal(distance);
			distance = d.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			// getTimemill returns seconds, so time and time_str are in seconds and the getTime
			// format.
			time = time + getTimemill(e_log.RunTime);
			time_str = getTime(time);
			cal = cal + Double.parseDouble(e_log.Calories);
			BigDecimal bd = new BigDecimal(cal);
			cal = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

			// adddaysExciseTime reads the distance from the field e_log, so e_log must hold the
			// current log before this call.
			adddaysExciseTime(e_log.ExerciseTime, e_log.RunTime);

		}
		// The chart opens on the day view.
		h_scroll_date_runtime = days_time;
	}

	int date;
	private int day_now;
	private int month_now;
	private int week_now;

	/**
	 * exerciseTime must start with "yyyy-MM-dd": month is chars 5–6 and day is chars 8–9. The date
	 * has to fall within the labels in days, or the index counted back from today is out of range.
	 */
	private void adddaysExciseTime(String exerciseTime, String runTime) {
		// Fixed character positions: year is chars 0–3, month chars 5–6, day chars 8–9.
		String year = exerciseTime.substring(0, 4);
		String month = exerciseTime.substring(5, 7);
		String day = exerciseTime.substring(8, 10);
		// Chars 5–7; after a leading zero is dropped it must equal a month label such as "3月" for
		// the lookup below to find it.
		String month_m = exerciseTime.substring(5, 8);
		// Day labels repeat every year, so the log's column is counted back from today's column
		// (the last label for today) by the whole days between the log's date and today.
		Calendar logDay = Calendar.getInstance();
		logDay.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
		// For example, today at index 40 and a log three days old gives column 37.
		int i = days.lastIndexOf(new SimpleDateFormat("MM/dd").format(new Date()))
				- (int) Math.round((System.currentTimeMillis() - logDay.getTimeInMillis()) / (24 * 60 * 60 * 1000.0));
		String s1;
		// Both branches give the column's previous sum plus this log's distance.
		if (Double.parseDouble(data_day_total.get(i)) == 0) {
			s1 = String.valueOf(Double.parseDouble(data_day_total.get(i)) + Double.parseDouble(e_log.Distance));
		} else {
			s1 = String.valueOf((Double.parseDouble(data_day_total.get(i)) + Double.parseDouble(e_log.Distance)));
		}

		// The time sum restarts whenever the column changes, so a column's time is complete only
		// when its logs come one after another in exerciseLog.
		if (day_now != i) {
			time_day = 0;
			day_now = i;
		}
		time_day = time_day + getTimemill(e_log.RunTime);

		days_time.set(i, getTime(time_day));
		data_day_total.set(i, s1);

		if (month_m.substring(0, 1).equals("0")) {
			month_m = month_m.substring(1, month_m.length());
		}
		// indexOf finds the single real label; the pads are empty strings.
		int m_i = months.indexOf(month_m);
		String m_s;
		if (Double.parseDouble(data_month_total.get(m_i)) == 0) {
			m_s = String.valueOf(Double.parseDouble(data_month_total.get(m_i)) + Double.parseDouble(e_log.Distance));
		} else {
			m_s = String
					.valueOf((Double.parseDouble(data_month_total.get(m_i)) + Double.parseDouble(e_log.Distance)));
		}

		data_month_total.set(m_i, m_s);

		// Same rule as the day time: a month's logs must be consecutive to add up.
		if (month_now != m_i) {
			time_month = 0;
			month_now = m_i;
		}
		time_month = time_month + (getTimemill(e_log.RunTime));
		months_time.set(m_i, getTime(time_month));

		// Scans from six days before the log's date up to seven days after it and stops at the
		// first week label. With labels seven days apart this is the week whose label falls on the
		// log's day or up to six days earlier; e.g. a 03/10 log with labels 03/06 and 03/13 goes
		// to 03/06.
		int week_i = -1;
		final SimpleDateFormat sf = new SimpleDateFormat("MM/dd");
		Calendar calendar = Calendar.getInstance();
		// Only the "MM/dd" of the shifted dates is compared, and the calendar year is set to 2015.
		calendar.set(2015, Integer.parseInt(month) - 1, Integer.parseInt(day));
		long year1989 = calendar.getTimeInMillis() - 7 * 24 * 60 * 60 * 1000;
		Date date = new Date();

		for (int j = 0; j < 14; j++) {
			year1989 = year1989 + 24 * 60 * 60 * 1000;
			date.setTime(year1989);
			String nextDate = sf.format(date).toString();
			week_i = weeks.indexOf(nextDate);
			if (week_i != -1) {
				break;
			}
		}

		String w_s;
		if (Double.parseDouble(data_week_total.get(week_i)) == 0) {
			w_s = String.valueOf(Double.parseDouble(data_week_total.get(week_i)) + Double.parseDouble(e_log.Distance));
		} else {
			w_s = String
					.valueOf((Double.parseDouble(data_week_total.get(week_i)) + Double.parseDouble(e_log.Distance)));
		}
		data_week_total.set(week_i, w_s);
		// Same rule for weeks: a week's logs must be consecutive.
		if (week_now != week_i) {
			time_week = 0;
			week_now = week_i;
		}
		time_week = time_week + (getTimemill(e_log.RunTime));
		weeks_time.set(week_i, getTime(time_week));
	}

	/**
	 * Formats seconds as hours and minutes, e.g. 3725 gives "1h2'" and 0 gives "00h00'"; only zero
	 * parts are written as "00", and leftover seconds do not appear.
	 */
	private String getTime(double time) {
		String hour;
		String min;
		String sed;
		if ((int) time / (60 * 60) == 0) {
			hour = "00";
		} else {
			hour = String.valueOf((int) time / (60 * 60));
		}
		if ((int) (time % (60 * 60)) / 60 == 0) {
			min = "00";
		} else {
			min = String.valueOf((int) (time % (60 * 60)) / 60);
		}
		if ((int) (time % (60 * 60) % 60) == 0) {

		} else {
			sed = String.valueOf((int) (time % (60 * 60) % 60));
		}
		return hour + "h" + min + "'";
	}

	/**
	 * Parses "H:M:S" into seconds; it needs at least three parts, e.g. "01:02:05" gives 3725.
	 */
	private double getTimemill(String runTime) {
		String[] ts = runTime.split(":");
		double h = Double.parseDouble(ts[0]) * 60 * 60;
		double c = Double.parseDouble(ts[1]) * 60;
		double s = Double.parseDouble(ts[2]);
		double times = h + c + s;
		return times;
	}

	/**
	 * Builds the bars for whichever lists are current; callers must clear both galleries first or
	 * the columns are added twice.
	 */
	private void initView() {
		mGallery = (RadioGroup) findViewById(R.id.id_gallery);
		gallery_date = (LinearLayout) findViewById(R.id.id_gallery_date);

		// Each scroll view is handed the other, so the bar row and the date row are linked.
		h_scroll.setScrollView(h_scroll_date);
		h_scroll_date.setScrollView(h_scroll);
		selectorDataType();
		// Lengths match the day list in the day view, so the day view is re-centred on today after
		// a rebuild.
		if (h_scroll_date_runtime.size() == days_time.size()) {
			hand.sendEmptyMessage(123);
		}
	}

	/**
	 * Adds one bar and one date cell per label, each width1 / 7 wide, with bar height scaled to
	 * the largest value in view.
	 */
	private void selectorDataType() {
		for (int i = 0; i < h_scroll_date_data.size(); i++) {
			View view = mInflater.inflate(R.layout.activity_index_gallery, mGallery, false);
			View view_date = mInflater.inflate(R.layout.activity_index_gallery_item_date, gallery_date, false);
			id_index_gallery_item_text = (TextView) view_date.findViewById(R.id.id_index_gallery_item_text);

			RelativeLayout h_scroll_item = (RelativeLayout) view.findViewById(R.id.h_scroll_item);
			LinearLayout.LayoutParams params0 = (LinearLayout.LayoutParams) h_scroll_item.getLayoutParams();
			params0.width = width1 / 7;
			int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			// Measuring with an unspecified size gives the chart area's natural height, used as
			// the full bar height.
			root_scroll.measure(w, h);
			int scrollHeight = root_scroll.getMeasuredHeight();

			h_scroll_item.setLayoutParams(params0);

			RelativeLayout h_scroll_item_date = (RelativeLayout) view_date.findViewById(R.id.h_scroll_item_date);
			LinearLayout.LayoutParams params0_date = (LinearLayout.LayoutParams) h_scroll_item.getLayoutParams();
			params0_date.width = width1 / 7;
			h_scroll_item_date.setLayoutParams(params0_date);
			// If every value is zero, max is 0 and the ratio is NaN, which the int cast below
			// turns into a height of 0.
			double max = getMaxVauleOfArray(h_scroll_data);
			double hight_zhuzhuangtu = 0;
			if (h_scroll_data != null) {
				hight_zhuzhuangtu = Double.parseDouble(h_scroll_data.get(i)) / max;
			}
			RadioButton txt_total = (RadioButton) view.findViewById(R.id.id_index_gallery_item_text_height);
			// The column index becomes the bar's id, which the handlers use to find and check
			// bars.
			txt_total.setId(i);
			txt_total.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					String data = h_scroll_date_data.get(arg0.getId());
					is_h_scroll = true;
					// nyr is static and set in onClick, so it decides which detail date format a
					// tapped bar sends. Day and week send "yyyy年MM月dd日" and month sends
					// "yyyy年MM月"; day uses the bar's own year, week and month the current year.
					if (nyr.equals("day")) {
						StringBuilder stringBuilder = new StringBuilder();
						// Today shifted by the bar's distance from today's column, so a bar from
						// last year gets last year's year.
						Calendar barDay = Calendar.getInstance();
						barDay.add(Calendar.DAY_OF_MONTH,
								arg0.getId() - days.lastIndexOf(new SimpleDateFormat("MM/dd").format(new Date())));
						int mYear = barDay.get(Calendar.YEAR);
						String[] yr = data.split("/");
						stringBuilder
								.append(mYear)
								.append("年")
								.append(
										Integer.parseInt(yr[0]) < 10 ? "0" + Integer.parseInt(yr[0]) : Integer
												.parseInt(yr[0])).append("月")
								.append(Integer.parseInt(yr[1]) < 10 ? "0" + Integer.parseInt(yr[1]) : Integer
										.parseInt(yr[1])).append("日");
						String current = stringBuilder.toString();

						Intent intent = new Intent(RunRecordingDataActivity.this, HistoryRecording1Activity.class);
						Bundle bundle = new Bundle();
						bundle.putString("current", current);
						intent.putExtras(bundle);
						RunRecordingDataActivity.this.startActivity(intent);
					} else if (nyr.equals("week")) {
						StringBuilder stringBuilder = new StringBuilder();
						// Week and month bars always use the current year.
						int mYear = Calendar.getInstance().get(Calendar.YEAR);
						String[] yr = data.split("/");
						stringBuilder
								.append(mYear)
								.append("年")
								.append(
										Integer.parseInt(yr[0]) < 10 ? "0" + Integer.parseInt(yr[0]) : Integer
												.parseInt(yr[0])).append("月")
								.append(Integer.parseInt(yr[1]) < 10 ? "0" + Integer.parseInt(yr[1]) : Integer
										.parseInt(yr[1])).append("日");
						String current = stringBuilder.toString();

						Intent intent = new Intent(RunRecordingDataActivity.this, HistoryRecording1Activity.class);
						Bundle bundle = new Bundle();
						bundle.putString("current", current);
						intent.putExtras(bundle);
						RunRecordingDataActivity.this.startActivity(intent);
					} else if (nyr.equals("month")) {
						StringBuilder stringBuilder = new StringBuilder();
						int mYear = Calendar.getInstance().get(Calendar.YEAR);
						// Strips "月" to leave the month number, which is then zero-padded.
						String yue = data.replace("月", "");
						stringBuilder
								.append(mYear)
								.append("年")
								.append(
										Integer.parseInt(yue) < 10 ? "0" + Integer.parseInt(yue) : Integer
												.parseInt(yue)).append("月");
						String current = stringBuilder.toString();
						Intent intent = new Intent(RunRecordingDataActivity.this, HistoryRecording1Activity.class);
						Bundle bundle = new Bundle();
						bundle.putString("current", current);
						intent.putExtras(bundle);
						RunRecordingDataActivity.this.startActivity(intent);
					}
				}
			});
			RelativeLayout.LayoutParams params_txt_total = (RelativeLayout.LayoutParams) txt_total.getLayoutParams();
			// For example, scrollHeight 400 with value 5 and max 10 gives a bar 180 px tall.
			params_txt_total.height = (int) (scrollHeight * 0.9 * hight_zhuzhuangtu);
			txt_total.setLayoutParams(params_txt_total);

			TextView txt_date = (TextView) view_date.findViewById(R.id.id_index_gallery_item_text);
			if (h_scroll_date_data != null)
				txt_date.setText(h_scroll_date_data.get(i));

			mGallery.addView(view);
			gallery_date.addView(view_date);
		}

	}

	@SuppressLint("SimpleDateFormat")
	private void initDate() {

		Date date = new Date();
		days = new ArrayList<String>();
		months = new ArrayList<String>();
		weeks = new ArrayList<String>();

		// Parsed below as an int to bound the number of day labels.
		String daysize = DateUtil.getDataToData(
				DateUtil.parseHyphenDate(AppConfig.accounts.RegisterTime.substring(0, 10)), new Date(), 0);

		String[] ss = null;
		try {
			ss = AppConfig.accounts.RegisterTime.substring(0, 10).split("-");
		} catch (Exception e) {
			e.printStackTrace();
		}
		final SimpleDateFormat sf = new SimpleDateFormat("MM/dd");
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		long year1989 = calendar.getTimeInMillis();
		if (ss.length >= 3) {
			calendar.set(Integer.parseInt(ss[0]), Integer.parseInt(ss[1]) - 1, Integer.parseInt(ss[2]));
		}
		// Day labels start seven days before the registration date.
		year1989 = calendar.getTimeInMillis() - 7 * 24 * 60 * 60 * 1000;
		for (long i = 0; i < 3; i++) {
			weeks.add("");
			months.add("");
		}
		for (int i = 1; i <= 12; i++) {
			months.add(new StringBuilder(String.valueOf(i)).append("月").toString());
		}
		// Runs daysize + 15 times, adding one day label per pass after the first.
		for (long i = 0; i <= Integer.parseInt(daysize) + 14; i++) {
			if (i > 0)
				year1989 = year1989 + 24 * 60 * 60 * 1000;
			date.setTime(year1989);
			String nextDate = sf.format(date).toString();
			days.add(nextDate);

			// Adds a week label at i = 13, 20, 27 and so on, so the first week label falls six
			// days after registration.
			if ((i + 1) % 7 == 0 && i != 0 && i > 7) {
				weeks.add(nextDate);
			}
		}
		for (int i = 0; i < 3; i++) {
			months.add("");
			weeks.add("");
		}
		weeks.add("");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		try {
			// Clears the old bars so initView at the end rebuilds them from the newly chosen
			// lists.
			mGallery.removeAllViews();
			gallery_date.removeAllViews();
		} catch (Exception e) {
			e.printStackTrace();
		}

		switch (id) {
		case R.id.img_back_stepresult:
			finish();
			break;

		case R.id.record:
			Intent intent = new Intent(RunRecordingDataActivity.this, HistoryRecording1Activity.class);
			startActivity(intent);
			break;
		case R.id.data_day:
			h_scroll_date_runtime = days_time;
			h_scroll_data = data_day_total;
			h_scroll_date_data = days;
			// The message is handled only after onClick returns, so initView has already rebuilt
			// the bars it checks.
			hand.sendEmptyMessage(123);
			nyr = "day";
			break;
		case R.id.data_week:
			h_scroll_date_runtime = weeks_time;
			h_scroll_data = data_week_total;
			h_scroll_date_data = weeks;
			hand.sendEmptyMessage(234);
			nyr = "week";
			break;
		case R.id.data_month:
			h_scroll_date_runtime = months_time;
			h_scroll_data = data_month_total;
			h_scroll_date_data = months;
			hand.sendEmptyMessage(345);
			nyr = "month";
			break;

		default:
			break;
		}

		try {
			// Blocks the main thread for 300 ms before the rebuild.
			Thread.sleep(300);
		} catch (InterruptedException e) {

			e.printStackTrace();
		}
		initView();
	}

	// 传入数组遍历最大数
	private double getMaxVauleOfArray(ArrayList myArrayList) {

		// The list must not be empty, or arr[arr.length - 1] throws.
		Object[] myArray = myArrayList.toArray();
		double[] arr = new double[myArray.length];
		for (int i = 0; i < myArray.length; i++) {
			arr[i] = Double.parseDouble(String.valueOf(myArray[i]));
		}
		// 先排序
		Arrays.sort(arr);

		return arr[arr.length - 1];// 最大数
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int eventAction = event.getAction();
		int y = (int) event.getRawY();
		switch (eventAction) {
		case MotionEvent.ACTION_MOVE:
			// Starts a poll 5 ms after each move; the handler keeps polling until the offset stops
			// changing.
			handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
			break;
		}
		// Returning false lets the scroll view still handle the touch itself.
		return false;
	}
}
