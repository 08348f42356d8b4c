/*
 * Holds one lazily created shared instance whose insertion-ordered map links face text to an image
 * resource id; getFaceMap returns the live map, so callers fill and read the same entries.
 */
package com.evsanor.HelloRunner.app;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 应用级共用数据：表情表(表情文字 -> 图片资源id)，评论输入时的表情面板按它列出表情。
 * 应用没有附带表情图片，表情表为空。
 */
public class XXApp {

	private static XXApp instance;

	private final Map<String, Integer> faceMap = new LinkedHashMap<String, Integer>();

	private XXApp() {
	}

	public static synchronized XXApp getInstance() {
		if (instance == null) {
			instance = new XXApp();
		}
		return instance;
	}

	public Map<String, Integer> getFaceMap() {
		return faceMap;
	}
}
