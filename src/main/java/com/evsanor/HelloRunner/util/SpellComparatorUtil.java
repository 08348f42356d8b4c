package com.evsanor.HelloRunner.util;

import com.evsanor.HelloRunner.model.PersonInfoVO;

import java.util.Comparator;

/**
 * 好友按拼音首字母(sortLetters)排序，"#" 排在最后
 */
public class SpellComparatorUtil implements Comparator<PersonInfoVO> {

	@Override
	public int compare(PersonInfoVO o1, PersonInfoVO o2) {
		String l1 = o1.sortLetters == null ? "#" : o1.sortLetters;
		String l2 = o2.sortLetters == null ? "#" : o2.sortLetters;
		if (l1.equals(l2)) {
			return 0;
		} else if ("#".equals(l1)) {
			return 1;
		} else if ("#".equals(l2)) {
			return -1;
		}
		return l1.compareTo(l2);
	}
}
