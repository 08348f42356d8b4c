package com.evsanor.HelloRunner.util;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日期工具：WCF的JSON日期 "/Date(毫秒+时区)/" 的转换，当前时间的各种格式
 */
public class DateUtil {

	/** WCF JSON日期，如 /Date(1433145600000+0800)/ */
	private static final Pattern JSON_DATE = Pattern.compile("Date\\((-?\\d+)([+-]\\d{4})?\\)");

	private static long lastMillis;
	private static int sameMillis;

	/**
	 * WCF JSON日期转为 "yyyy年MM月dd日 HH时mm分ss秒"；不是JSON日期时原样返回
	 */
	public static String getStringByJSONN(String json) {
		return formatJson(json, "yyyy年MM月dd日 HH时mm分ss秒");
	}

	/**
	 * WCF JSON日期转为 "yyyy-MM-dd HH:mm:ss"；不是JSON日期时原样返回
	 */
	public static String getStringByJSON(String json) {
		return formatJson(json, "yyyy-MM-dd HH:mm:ss");
	}

	/** 日期按给出的时区(没有时区时按本机时区)显示 */
	private static String formatJson(String json, String pattern) {
		if (json == null) {
			return null;
		}
		Matcher m = JSON_DATE.matcher(json);
		if (!m.find()) {
			return json;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
		String zone = m.group(2);
		if (zone != null) {
			sdf.setTimeZone(TimeZone.getTimeZone("GMT" + zone.substring(0, 3) + ":" + zone.substring(3)));
		}
		return sdf.format(new Date(Long.parseLong(m.group(1))));
	}

	/** 当前时间按 pattern（中文区域）格式化 */
	static String now(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	/** 当前时间 "yyyy-MM-dd HH:mm:ss" */
	public static String getDate() {
		return now("yyyy-MM-dd HH:mm:ss");
	}

	/** 当前时间 "yyyyMMdd HH:mm:ss" */
	public static String getCurrentDateStr() {
		return now("yyyyMMdd HH:mm:ss");
	}

	/** 当前时间 "yyyy-MM-dd HH:mm:ss" */
	public static String getHyphenDate() {
		return now("yyyy-MM-dd HH:mm:ss");
	}

	/** 当前日期 "yyyy-MM-dd" */
	public static String getHyphenDate1() {
		return now("yyyy-MM-dd");
	}

	/** 当前时间 "yyyy年MM月dd日 HH时mm分ss秒" */
	public static String getStringOfDate() {
		return now("yyyy年MM月dd日 HH时mm分ss秒");
	}

	/**
	 * 当前时间戳；每次调用的值都不相同(同一毫秒内依次加纳秒)，可作为View的Tag
	 */
	public static synchronized Timestamp getTimestamp() {
		long millis = System.currentTimeMillis();
		if (millis == lastMillis) {
			sameMillis++;
		} else {
			lastMillis = millis;
			sameMillis = 0;
		}
		Timestamp timestamp = new Timestamp(millis);
		timestamp.setNanos((int) (millis % 1000) * 1000000 + sameMillis % 1000000);
		return timestamp;
	}

	/**
	 * 两个时间("yyyyMMdd HH:mm:ss")相隔是否超过 seconds 秒；时间无法解析时返回 true
	 */
	public static boolean aboveByNowDate(String aboveDate, String nowDate, long seconds) {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.CHINA);
		try {
			long l = df.parse(nowDate).getTime() - df.parse(aboveDate).getTime();
			return l > seconds * 1000;
		} catch (Exception e) {
			return true;
		}
	}

	/** 解析 "yyyy-MM-dd"(后面可带时间)，失败返回 null */
	public static Date parseHyphenDate(String date) {
		if (date == null) {
			return null;
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date.trim());
		} catch (Exception e) {
			return null;
		}
	}

	/** 两个日期相隔的天数 */
	private static long days(Date from, Date to) {
		return (to.getTime() - from.getTime()) / (24L * 60 * 60 * 1000);
	}

	/**
	 * 两个日期相隔多久，如 "3年"、"5个月"、"12天"；日期为空时返回 ""
	 */
	public static String getDataToData(Date from, Date to) {
		if (from == null || to == null) {
			return "";
		}
		long days = Math.max(0, days(from, to));
		if (days >= 365) {
			return days / 365 + "年";
		} else if (days >= 30) {
			return days / 30 + "个月";
		}
		return days + "天";
	}

	/**
	 * 两个日期相隔的数量：type 0 天数，1 月数，2 年数；日期为空时返回 "0"
	 */
	public static String getDataToData(Date from, Date to, int type) {
		if (from == null || to == null) {
			return "0";
		}
		long days = days(from, to);
		switch (type) {
		case 1:
			return String.valueOf(days / 30);
		case 2:
			return String.valueOf(days / 365);
		default:
			return String.valueOf(days);
		}
	}

	/**
	 * 出生日期("yyyy-MM-dd"或以年份开头)对应的年代，如 "90后"、"00后"；无法解析时返回 ""
	 */
	public static String getZero(String birthday) {
		if (birthday == null) {
			return "";
		}
		Matcher m = Pattern.compile("^\\s*(\\d{4})").matcher(birthday);
		if (!m.find()) {
			return "";
		}
		int year = Integer.parseInt(m.group(1));
		return (year % 100) / 10 + "0后";
	}

	/** 出生日期对应的星座，无法解析时返回 "" */
	public static String getConstellation(String birthday) {
		try {
			return ConstellationUtil.getConstellation(birthday);
		} catch (Exception e) {
			return "";
		}
	}
}
