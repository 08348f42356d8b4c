/*
 * Tests text against a date pattern by parsing it with a strict SimpleDateFormat and accepting it
 * only if the parse succeeds and consumes every character.
 */
package com.evsanor.HelloRunner.customcontrol.time;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 判断文字是否是某种格式的日期
 */
public class JudgeDate {

	/**
	 * @param date    文字，如 "2016-03-01 08:30"
	 * @param pattern 格式，如 "yyyy-MM-dd HH:mm"
	 * @return 整段文字严格符合格式且是真实存在的日期时为 true
	 */
	public static boolean isDate(String date, String pattern) {
		if (date == null || date.length() == 0 || pattern == null) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		// Strict mode rejects out-of-range fields, such as month 13 or 30 February, instead of
		// rolling them over.
		format.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		// The index check rejects trailing text: "2016-03-01 08:30x" parses but stops at 16 of 17
		// characters.
		return format.parse(date, pos) != null && pos.getIndex() == date.length();
	}
}
