/*
 * Checks the run history screens. Two runs are posted in the current month: one today and one on
 * another day. The test expects today's total, then the month's total, then the other day's run
 * list opened through the date picker. The list hands the chosen run to the next screen as a
 * serializable object. Each chart is drawn by hand between calls, since its first drawing marks
 * today or this month.
 */
package com.evsanor.HelloRunner.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.Running;
import com.evsanor.HelloRunner.util.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.evsanor.HelloRunner.activity.TrackActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryTrackActivityTest extends BackendTestCase {

	@Test
	public void showsMonthAndYearTotalsAndADaysRuns() throws Exception {
		register("13900000003", "run123", "跑者丙");
		String today = TimeUtil.integritySystemTimeDay();
		// Keeps the year-month prefix and sets the day to 01, or to 02 when today is the 1st, so
		// the other run always falls in this month but never today.
		String other = today.substring(0, 8) + (today.endsWith("-01") ? "02" : "01");
		postRun(today + " 07:00:00", 12, 30);
		postRun(other + " 18:00:00", 30, 36);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView menu = (ListView) main.slidingListFragment.getView().findViewById(R.id.list);
		// Menu position 3 starts the history screen, whose Intent is taken from the main screen's
		// shadow.
		menu.performItemClick(null, 3, 3);
		HistoryTrackActivity history = Robolectric.buildActivity(HistoryTrackActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		waitForCalls();
		drawChart(history);
		// The first view covers today only, so one run is counted.
		assertEquals("共运动1次", text(history, R.id.history_track_number));
		assertEquals("1.2", text(history, R.id.history_track_lactate_threshold_pace));

		history.findViewById(R.id.history_track_month).performClick();
		waitForCalls();
		drawChart(history);
		// The month view counts both runs, and their durations add up to 24 minutes.
		assertEquals("共运动2次", text(history, R.id.history_track_number));
		assertEquals("4.2", text(history, R.id.history_track_lactate_threshold_pace));
		assertEquals("00:24:00", text(history, R.id.history_track_duration));

		history.findViewById(R.id.history_track_day).performClick();
		history.findViewById(R.id.history_track).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months start at zero, so one is taken from the month text.
		picker.updateDate(Integer.parseInt(other.substring(0, 4)), Integer.parseInt(other.substring(5, 7)) - 1, Integer.parseInt(other.substring(8)));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(1);
		Intent day = shadowOf(history).getNextStartedActivity();
		// The picked day is passed on in the same form as other, as the "date" extra.
		assertEquals(other, day.getStringExtra("date"));
		HistoryTrackListActivity list = Robolectric.buildActivity(HistoryTrackListActivity.class, day).setup().get();
		waitForCalls();
		assertEquals("运动1次", text(list, R.id.history_track_list_count));
		ListView runs = (ListView) list.findViewById(R.id.history_track_list_item);
		runs.performItemClick(null, 0, 0);
		Running running = (Running) shadowOf(list).getNextStartedActivity().getBundleExtra("bundle").getSerializable("running");
		// The run tapped at row 0 reaches the next screen through a "bundle" extra under the key
		// "running".
		assertEquals(3.0, running.kilometerCount, 0.001);
		assertEquals(31, running.runningVO.size());
	}

	/** Draws the newest chart as the screen shows it (the host here draws nothing itself): its first drawing marks today or this month. */
	private static void drawChart(HistoryTrackActivity history) {
		ViewGroup charts = (ViewGroup) history.findViewById(R.id.history_track_chart);
		View chart = charts.getChildAt(charts.getChildCount() - 1);
		// A view that has not been laid out has zero width and height, and Bitmap.createBitmap
		// rejects zero sizes, so each side is at least 1.
		chart.draw(new Canvas(Bitmap.createBitmap(Math.max(1, chart.getWidth()), Math.max(1, chart.getHeight()), Bitmap.Config.ARGB_8888)));
	}
}
