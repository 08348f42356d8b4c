package com.evsanor.HelloRunner.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择对话框：初始时间与选出的时间均为 "yyyy年MM月dd日    HH:mm"
 */
public class DateTimePickDialogUtil {

	/** 时间格式(与发起活动界面一致) */
	private static final String PATTERN = "yyyy年MM月dd日    HH:mm";

	private Activity activity;
	private String initDateTime;

	/**
	 * @param activity     所在界面
	 * @param initDateTime 对话框初始显示的时间，如 "2015年06月01日    08:30"；为空或无法解析时用当前时间
	 */
	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	/**
	 * 选择开始时间，确定后写入 inputDate
	 */
	public AlertDialog dateTimePicKDialog(TextView inputDate) {
		return show(inputDate, "开始时间");
	}

	/**
	 * 选择结束时间，确定后写入 inputDate
	 */
	public AlertDialog dateTimePicKDialog1(TextView inputDate) {
		return show(inputDate, "结束时间");
	}

	private AlertDialog show(final TextView inputDate, String title) {
		Calendar calendar = Calendar.getInstance();
		final SimpleDateFormat sdf = new SimpleDateFormat(PATTERN, Locale.CHINA);
		try {
			calendar.setTime(sdf.parse(initDateTime));
		} catch (Exception e) {
			// 使用当前时间
		}

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(activity);
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		final TimePicker timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		layout.addView(datePicker);
		layout.addView(timePicker);

		return new AlertDialog.Builder(activity).setTitle(title).setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar picked = Calendar.getInstance();
						picked.set(datePicker.getYear(), datePicker.getMonth(),
								datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
								timePicker.getCurrentMinute(), 0);
						inputDate.setText(sdf.format(picked.getTime()));
					}
				}).setNegativeButton("取消", null).show();
	}
}
