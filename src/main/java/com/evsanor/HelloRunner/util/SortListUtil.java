package com.evsanor.HelloRunner.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 按对象的某个字段排序
 */
public class SortListUtil {

	/**
	 * 按字段 fieldName 的值从小到大排序，返回排好序的新列表(原列表不变)；值为 null 的排在最前
	 */
	public static <T> List<T> sort(List<T> list, final String fieldName) {
		List<T> sorted = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
		Collections.sort(sorted, new Comparator<T>() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public int compare(T a, T b) {
				Comparable va = (Comparable) valueOf(a, fieldName);
				Comparable vb = (Comparable) valueOf(b, fieldName);
				if (va == null || vb == null) {
					return va == vb ? 0 : (va == null ? -1 : 1);
				}
				return va.compareTo(vb);
			}
		});
		return sorted;
	}

	private static Object valueOf(Object object, String fieldName) {
		if (object == null) {
			return null;
		}
		for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(fieldName);
				field.setAccessible(true);
				return field.get(object);
			} catch (NoSuchFieldException e) {
				// 在父类中找
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException("no field " + fieldName + " in " + object.getClass());
	}
}
