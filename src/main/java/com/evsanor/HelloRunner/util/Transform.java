/*
 * Converts a pace in decimal minutes to text in minutes and seconds.
 */
package com.evsanor.HelloRunner.util;

/**
 * 数值格式转换
 */
public class Transform {

	/**
	 * 把以分钟为单位的小数（配速）写成 分'秒'' 的形式，例如 "5.5" → 5'30''
	 *
	 * @return 转换结果；不是有限数字时原样返回
	 */
	public String decimalNumberToFraction(String decimal) {
		double value;
		try {
			value = Double.parseDouble(decimal);
		} catch (NumberFormatException e) {
			return decimal;
		} catch (NullPointerException e) {
			// Double.parseDouble throws NullPointerException for null, so null input comes back as
			// null.
			return decimal;
		}
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return decimal;
		}
		// The sign is dropped before rounding to whole seconds. "5.5" gives 330 seconds, 5'30''.
		// "5.999" rounds to 360, 6'0''. Seconds are not zero-padded, so "5.1" gives 5'6''.
		long totalSeconds = Math.round(Math.abs(value) * 60);
		String sign = value < 0 ? "-" : "";
		return sign + (totalSeconds / 60) + "'" + (totalSeconds % 60) + "''";
	}
}
