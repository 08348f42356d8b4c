/* Stand-in for AndroidPicker's DatePicker (a year/month/day wheel dialog): shows the platform DatePickerDialog
 * limited to the year range, starting at the selected date; OK reports the chosen date as strings, year as
 * four digits, month (1-12) and day zero-padded to two digits. */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.DatePickerDialog;

import java.util.Calendar;
import java.util.Locale;

public class DatePicker {

	public interface OnYearMonthDayPickListener {
		void onDatePicked(String year, String month, String day);
	}

	private final Activity activity;
	private int startYear = 1970;
	private int endYear = 2050;
	private int selectedYear;
	private int selectedMonth;
	private int selectedDay;
	private OnYearMonthDayPickListener listener;

	/**
	 * AndroidPicker's DatePicker also has a constructor that takes a mode for year-month or
	 * month-day wheels, each with its own listener type; this stub has only the year-month-day
	 * form.
	 */
	public DatePicker(Activity activity) {
		this.activity = activity;
		Calendar today = Calendar.getInstance();
		selectedYear = today.get(Calendar.YEAR);
		selectedMonth = today.get(Calendar.MONTH) + 1;
		selectedDay = today.get(Calendar.DAY_OF_MONTH);
	}

	public void setRange(int startYear, int endYear) {
		this.startYear = startYear;
		this.endYear = endYear;
	}

	/** month is 1-12. */
	public void setSelectedItem(int year, int month, int day) {
		selectedYear = year;
		selectedMonth = month;
		selectedDay = day;
	}

	public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
		this.listener = listener;
	}

	public void show() {
		DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				selectedYear = year;
				selectedMonth = monthOfYear + 1;
				selectedDay = dayOfMonth;
				if (listener != null) {
					listener.onDatePicked(String.valueOf(year), twoDigits(monthOfYear + 1), twoDigits(dayOfMonth));
				}
			}
		}, selectedYear, selectedMonth - 1, selectedDay);
		Calendar min = Calendar.getInstance();
		min.clear();
		min.set(startYear, Calendar.JANUARY, 1);
		Calendar max = Calendar.getInstance();
		max.clear();
		max.set(endYear, Calendar.DECEMBER, 31, 23, 59, 59);
		if (!min.after(max)) {
			dialog.getDatePicker().setMinDate(min.getTimeInMillis());
			dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
		}
		dialog.show();
	}

	private static String twoDigits(int value) {
		return String.format(Locale.US, "%02d", value);
	}
}
