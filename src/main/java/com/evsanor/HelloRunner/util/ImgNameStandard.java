package com.evsanor.HelloRunner.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 上传图片的命名规范：[用户id_]用途_时间(到毫秒)扩展名，例如 12_ApplyCoach_20160301120000123.jpg
 */
public class ImgNameStandard {

	/**
	 * @param userId 用户id，可为空
	 * @param tag    图片用途
	 * @param ext    扩展名（带点，如 ".jpg"）
	 */
	public String imgName(String userId, String tag, String ext) {
		String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
		StringBuilder sb = new StringBuilder();
		if (userId != null && userId.length() > 0) {
			sb.append(userId).append('_');
		}
		sb.append(tag).append('_').append(time);
		if (ext != null) {
			sb.append(ext);
		}
		return sb.toString();
	}
}
