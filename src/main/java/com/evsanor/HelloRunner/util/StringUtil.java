package com.evsanor.HelloRunner.util;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * 取JSON对象中key的值(对象、数组为其JSON文本)，解析失败返回""
	 */
	public static String JsonToString(String json, String key) {
		try {
			Object value = new JSONObject(json).opt(key);
			return value == null ? "" : String.valueOf(value);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 实体转JSON字符串
	 */
	public static String reflect(Object entity) {
		return new Gson().toJson(entity);
	}

	/**
	 * 按格式解析时间，返回毫秒；解析失败返回0
	 */
	public static long getmillisecond(String date, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(date).getTime();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 手机号码
	 */
	public static boolean isMobileNumber(String mobile) {
		return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
	}

	/**
	 * 真实姓名：2到4个汉字
	 */
	public static boolean isTrueName(String name) {
		return name != null && Pattern.matches("^[\\u4e00-\\u9fa5]{2,4}$", name);
	}

	/**
	 * 邮件地址
	 */
	public static boolean isEmail(String email) {
		return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}

	/**
	 * MD5，32位小写十六进制
	 */
	public static String MD5Encrypt(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 半角转全角，使TextView中中英文混排对齐
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {
				c[i] = '\u3000';
			} else if (c[i] > 32 && c[i] < 127) {
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}
}
