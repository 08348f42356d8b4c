/*
 * Builds year, month, day and optional hour and minute wheels in a horizontal row, replacing the
 * children of the given ViewGroup. Wheel positions are indices: year is offset by startYear, month
 * is 0-11, day is day-1, and hour and minute are their own values. Every user change reads the
 * wheels through selected(), clamps the result with clamp() and writes it back with show(), which
 * rebuilds the day wheel for the month's length. The adjusting flag keeps these programmatic moves
 * from triggering the listener again. initDateTimePicker must run before getTime, and before
 * setMin or setMax can move the wheels.
 */
package com.evsanor.HelloRunner.customcontrol.time;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * 日期时间选择：在给定的容器里放 年、月、日（和 时、分）滚轮。
 * <br/>
 * 用法：new WheelMain(容器, 是否选时分)，设 screenheight（用来定字号），initDateTimePicker 设初值，
 * setMin/setMax 限定可选范围（"yyyy-MM-dd HH:mm"，空表示不限），getTime 取结果 "yyyy-MM-dd HH:mm"
 * （不选时分时为 "yyyy-MM-dd"）。
 */
public class WheelMain {

	private static final String FORMAT = "yyyy-MM-dd HH:mm";
	/** 不限定时，年份从初值（或今年）起往后可选的年数 */
	private static final int YEARS_AFTER = 10;

	/** 屏幕高度（像素），用来定滚轮文字大小 */
	public int screenheight;

	private final View view;
	private final boolean hasSelectTime;

	private WheelView wvYear;
	private WheelView wvMonth;
	private WheelView wvDay;
	private WheelView wvHour;
	private WheelView wvMinute;

	private int startYear;
	private int endYear;
	private Calendar min;
	private Calendar max;
	/** 正在由程序调整滚轮，不处理滚轮的变化通知 */
	private boolean adjusting;

	public WheelMain(View view, boolean hasSelectTime) {
		this.view = view;
		this.hasSelectTime = hasSelectTime;
	}

	/**
	 * @param month 0-11
	 */
	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		Context context = view.getContext();
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		// The year wheel runs from the earlier of the given year and this year to the later one
		// plus 10; in 2016, an initial 2012 gives 2012 to 2026.
		startYear = Math.min(year, thisYear);
		endYear = Math.max(year, thisYear) + YEARS_AFTER;

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		wvYear = addWheel(row, 3);
		wvMonth = addWheel(row, 2);
		wvDay = addWheel(row, 2);
		if (hasSelectTime) {
			wvHour = addWheel(row, 2);
			wvMinute = addWheel(row, 2);
		}
		// Only a ViewGroup receives the wheels; any other view leaves them unattached.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			group.removeAllViews();
			group.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		adjusting = true;
		wvYear.setViewAdapter(new NumberAdapter(context, startYear, endYear, "%d年"));
		wvMonth.setViewAdapter(new NumberAdapter(context, 1, 12, "%02d月"));
		if (hasSelectTime) {
			wvHour.setViewAdapter(new NumberAdapter(context, 0, 23, "%02d时"));
			wvMinute.setViewAdapter(new NumberAdapter(context, 0, 59, "%02d分"));
		}
		Calendar c = Calendar.getInstance();
		// clear() zeroes seconds and milliseconds so only the passed fields count. Without time
		// selection, hour and minute are 0.
		c.clear();
		c.set(year, month, day, hasSelectTime ? h : 0, hasSelectTime ? m : 0);
		show(c);
		adjusting = false;

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Each wheel move re-derives the date, clamps it and repositions all wheels. The
				// flag keeps show's own setCurrentItem calls from re-entering here.
				if (!adjusting) {
					adjusting = true;
					show(clamp(selected()));
					adjusting = false;
				}
			}
		};
		wvYear.addChangingListener(listener);
		wvMonth.addChangingListener(listener);
		wvDay.addChangingListener(listener);
		if (hasSelectTime) {
			wvHour.addChangingListener(listener);
			wvMinute.addChangingListener(listener);
		}
	}

	/** 可选的最晚时间，"yyyy-MM-dd HH:mm"；空表示不限 */
	public void setMax(String maxTime) {
		// The current selection is read before the limit changes. Before initDateTimePicker there
		// are no wheels, and initDateTimePicker later recomputes the year bounds, though max
		// itself is kept.
		Calendar current = wvYear == null ? null : selected();
		max = parse(maxTime);
		if (max != null) {
			// The year wheel ends at the limit's year but never before startYear. Empty or
			// unparsable text clears the limit and leaves endYear unchanged.
			endYear = Math.max(max.get(Calendar.YEAR), startYear);
		}
		rangeChanged(current);
	}

	/** 可选的最早时间，"yyyy-MM-dd HH:mm"；空表示不限 */
	public void setMin(String minTime) {
		Calendar current = wvYear == null ? null : selected();
		min = parse(minTime);
		if (min != null) {
			// The year wheel starts at the limit's year but never after endYear. Empty or
			// unparsable text clears the limit and leaves startYear unchanged.
			startYear = Math.min(min.get(Calendar.YEAR), endYear);
		}
		rangeChanged(current);
	}

	/** 选中的时间 "yyyy-MM-dd HH:mm"（不选时分时 "yyyy-MM-dd"） */
	public String getTime() {
		Calendar c = selected();
		if (hasSelectTime) {
			return new SimpleDateFormat(FORMAT, Locale.US).format(c.getTime());
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	/** 范围改了：年份滚轮重建，仍选 current（限定到新范围内） */
	private void rangeChanged(Calendar current) {
		if (current == null) {
			return;
		}
		adjusting = true;
		wvYear.setViewAdapter(new NumberAdapter(view.getContext(), startYear, endYear, "%d年"));
		show(clamp(current));
		adjusting = false;
	}

	private WheelView addWheel(LinearLayout row, int weight) {
		WheelView wheel = new WheelView(view.getContext());
		wheel.setVisibleItems(5);
		row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
		return wheel;
	}

	/** 滚轮上选中的时间（日超出当月天数时取当月最后一天） */
	private Calendar selected() {
		int year = startYear + wvYear.getCurrentItem();
		int month = wvMonth.getCurrentItem();
		Calendar c = Calendar.getInstance();
		c.clear();
		// Setting day 1 first lets getActualMaximum report this month's length before the day is
		// chosen.
		c.set(year, month, 1);
		// The day wheel may still list more days than the new month has: day 31 with the month
		// moved to February 2015 gives day 28.
		int day = Math.min(wvDay.getCurrentItem() + 1, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		int hour = hasSelectTime ? wvHour.getCurrentItem() : 0;
		int minute = hasSelectTime ? wvMinute.getCurrentItem() : 0;
		c.set(year, month, day, hour, minute);
		return c;
	}

	/** 限定到 [min, max] 和滚轮的年份范围内 */
	private Calendar clamp(Calendar c) {
		// The full time is compared with min and max first. Then the year bounds apply, mapping to
		// the first minute of startYear or the last minute of endYear.
		if (min != null && c.before(min)) {
			c = (Calendar) min.clone();
		}
		if (max != null && c.after(max)) {
			c = (Calendar) max.clone();
		}
		if (c.get(Calendar.YEAR) < startYear) {
			c.set(startYear, Calendar.JANUARY, 1, 0, 0);
		} else if (c.get(Calendar.YEAR) > endYear) {
			c.set(endYear, Calendar.DECEMBER, 31, 23, 59);
		}
		return c;
	}

	/** 把滚轮转到时间 c（日滚轮按当月天数重建） */
	private void show(Calendar c) {
		wvYear.setCurrentItem(c.get(Calendar.YEAR) - startYear);
		wvMonth.setCurrentItem(c.get(Calendar.MONTH));
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Rebuilt only when the month length changes; otherwise the existing adapter is kept.
		if (wvDay.getViewAdapter() == null || wvDay.getViewAdapter().getItemsCount() != days) {
			wvDay.setViewAdapter(new NumberAdapter(view.getContext(), 1, days, "%02d日"));
		}
		wvDay.setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
		if (hasSelectTime) {
			wvHour.setCurrentItem(c.get(Calendar.HOUR_OF_DAY));
			wvMinute.setCurrentItem(c.get(Calendar.MINUTE));
		}
	}

	private static Calendar parse(String time) {
		if (time == null || time.trim().length() == 0) {
			return null;
		}
		try {
			Calendar c = Calendar.getInstance();
			// Text that does not match the pattern returns null, which means no limit.
			c.setTime(new SimpleDateFormat(FORMAT, Locale.US).parse(time));
			return c;
		} catch (ParseException e) {
			return null;
		}
	}

	/** 数字滚轮的内容：from..to，按 format 显示 */
	private class NumberAdapter extends AbstractWheelTextAdapter {

		private final int from;
		private final int to;
		private final String format;

		NumberAdapter(Context context, int from, int to, String format) {
			super(context, NO_RESOURCE, NO_RESOURCE);
			this.from = from;
			this.to = to;
			this.format = format;
		}

		@Override
		public int getItemsCount() {
			// The range is inclusive: 1 to 12 gives 12 items.
			return to - from + 1;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return String.format(Locale.US, format, from + index);
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			return style(super.getItem(index, convertView, parent));
		}

		@Override
		public View getEmptyItem(View convertView, ViewGroup parent) {
			return style(super.getEmptyItem(convertView, parent));
		}

		private View style(View item) {
			if (item instanceof TextView) {
				TextView tv = (TextView) item;
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(0xFF333333);
				tv.setPadding(0, 6, 0, 6);
				if (screenheight > 0) {
					// Text size is 2.5% of the screen height in pixels, so 1920 gives 48px. While
					// screenheight is 0, 16sp is used.
					tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenheight / 100f * 2.5f);
				} else {
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				}
			}
			return item;
		}
	}
}
