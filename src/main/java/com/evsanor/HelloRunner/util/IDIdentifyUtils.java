package com.evsanor.HelloRunner.util;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 身份证号码、手机号码、邮箱的校验
 */
public class IDIdentifyUtils {

	/** 省级地区编码 */
	private static final Set<String> AREA_CODES = new HashSet<String>(Arrays.asList(
			"11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37",
			"41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64",
			"65", "71", "81", "82", "91"));

	/** 前17位的加权因子 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	/** 校验码(加权和除以11的余数对应) */
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	/**
	 * 校验身份证号码(15位或18位)：有效返回 ""，否则返回错误信息
	 */
	public static String IDCardValidate(String idCard) {
		if (idCard == null || (idCard.length() != 15 && idCard.length() != 18)) {
			return "身份证号码长度应该为15位或18位。";
		}
		String body;
		if (idCard.length() == 18) {
			body = idCard.substring(0, 17);
		} else {
			// 15位号码：出生年份只有两位，补上"19"
			body = idCard.substring(0, 6) + "19" + idCard.substring(6);
		}
		if (!body.matches("\\d+")) {
			return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字。";
		}
		String birth = body.substring(6, 14);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		sdf.setLenient(false);
		Date birthday;
		try {
			birthday = sdf.parse(birth);
		} catch (Exception e) {
			return "身份证生日无效。";
		}
		Calendar min = Calendar.getInstance();
		min.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
		if (birthday.after(new Date()) || birthday.before(min.getTime())) {
			return "身份证生日不在有效范围。";
		}
		if (!AREA_CODES.contains(body.substring(0, 2))) {
			return "身份证地区编码错误。";
		}
		if (idCard.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (body.charAt(i) - '0') * WEIGHTS[i];
			}
			char check = CHECK_CODES[sum % 11];
			if (Character.toUpperCase(idCard.charAt(17)) != check) {
				return "身份证无效，不是合法的身份证号码。";
			}
		}
		return "";
	}

	/** 手机号码 */
	public static boolean isMobileNumber(String mobile) {
		return StringUtil.isMobileNumber(mobile);
	}

	/** 邮箱地址 */
	public static boolean isEmail(String email) {
		return email != null
				&& Pattern.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$", email);
	}
}
