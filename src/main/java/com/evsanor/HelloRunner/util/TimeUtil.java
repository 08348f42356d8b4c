package com.evsanor.HelloRunner.util;

import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具：防重复点击、当前时间、星期、聊天时间、年代、跑步时长
 */
public class TimeUtil {

	/**
	 * 防止重复点击：点击后 View 在 time 毫秒内不可用
	 */
	public static void avoidClickRepeat(final View view, int time) {
		view.setEnabled(false);
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setEnabled(true);
			}
		}, time);
	}

	/** 当前时间 "yyyy-MM-dd HH:mm:ss" */
	public static String integritySystemTime() {
		return DateUtil.now("yyyy-MM-dd HH:mm:ss");
	}

	/** 当前日期 "yyyy-MM-dd" */
	public static String integritySystemTimeDay() {
		return DateUtil.now("yyyy-MM-dd");
	}

	/** 当前小时 "HH"(00-23) */
	public static String integritySystemTimeH() {
		return DateUtil.now("HH");
	}

	/**
	 * 日期("yyyy-MM-dd")是星期几："一" … "六"、"日"；无法解析时返回 ""
	 */
	public static String getWeek(String date) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
			String[] weeks = { "日", "一", "二", "三", "四", "五", "六" };
			return weeks[c.get(Calendar.DAY_OF_WEEK) - 1];
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 聊天消息时间：今天 "HH:mm"，昨天 "昨天 HH:mm"，今年 "MM-dd HH:mm"，更早 "yyyy-MM-dd HH:mm"
	 */
	public static String getChatTime(long time) {
		Calendar msg = Calendar.getInstance();
		msg.setTimeInMillis(time);
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long startOfToday = today.getTimeInMillis();
		Date date = new Date(time);
		if (time >= startOfToday) {
			return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		} else if (time >= startOfToday - 24L * 60 * 60 * 1000) {
			return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		} else if (msg.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
	}

	/**
	 * 活动是否已结束：结束时间已过返回 "0"，否则(或时间无法解析)返回 "1"。
	 * 结束时间可为 "yyyy年MM月dd日 HH时mm分ss秒"、"yyyy年MM月dd日"、"yyyy-MM-dd HH:mm:ss" 或 "yyyy-MM-dd"
	 */
	public static String getDateString(String endDate) {
		if (endDate == null) {
			return "1";
		}
		String[] patterns = { "yyyy年MM月dd日 HH时mm分ss秒", "yyyy年MM月dd日", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" };
		for (String pattern : patterns) {
			try {
				Date end = new SimpleDateFormat(pattern, Locale.CHINA).parse(endDate);
				return end.getTime() < System.currentTimeMillis() ? "0" : "1";
			} catch (Exception e) {
				// 试下一种格式
			}
		}
		return "1";
	}

	/**
	 * 出生日期对应的年代，如 "90后"
	 */
	public static String getZero(String birth) {
		return DateUtil.getZero(birth);
	}

	/**
	 * 时长(秒)显示为 "HH:mm:ss"，如 3725 为 "01:02:05"
	 */
	public String showTimeCount(long seconds) {
		long hour = seconds / 3600;
		long minute = seconds % 3600 / 60;
		long second = seconds % 60;
		return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
	}

	/**
	 * 时长 "时:分:秒"(或 "分:秒")换算为毫秒，如 "01:02:05" 为 3725000；无法解析时返回 0
	 */
	public long timeCount(String duration) {
		if (duration == null) {
			return 0;
		}
		String[] parts = duration.trim().split(":");
		long seconds = 0;
		try {
			for (String part : parts) {
				seconds = seconds * 60 + Long.parseLong(part.trim());
			}
		} catch (NumberFormatException e) {
			return 0;
		}
		return seconds * 1000;
	}
}
