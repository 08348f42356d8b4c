package com.evsanor.HelloRunner.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * 汉字转拼音(用 pinyin4j)：用于好友按拼音首字母排序和按拼音筛选
 */
public class CharacterParserUtil {

	private static CharacterParserUtil instance;

	private HanyuPinyinOutputFormat format;

	private CharacterParserUtil() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static synchronized CharacterParserUtil getInstance() {
		if (instance == null) {
			instance = new CharacterParserUtil();
		}
		return instance;
	}

	/**
	 * 文字的拼音：每个汉字换成小写无声调的拼音(多音字取第一个读音)，其他字符不变，
	 * 如 "张三abc" 为 "zhangsanabc"；null 为 ""
	 */
	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			String[] pinyins = null;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (pinyins != null && pinyins.length > 0) {
				sb.append(pinyins[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
