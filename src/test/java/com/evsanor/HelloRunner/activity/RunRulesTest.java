/*
 * Checks three calculations directly on the activity or service that performs them, without
 * walking the screens. Split detection is fed distances in sequence on one RecordingActivity.
 * History totals come back through a Handler message. Best pace is read from a screen built with a
 * list of cumulative kilometre times.
 */
package com.evsanor.HelloRunner.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.KChartDayInfo;
import com.evsanor.HelloRunner.model.RunningVO;
import com.evsanor.HelloRunner.service.RunService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Map;

import static com.evsanor.HelloRunner.activity.TrackActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the run jobs rest on: where a km split falls, the day and month keys the history reads, pace per km. */
@RunWith(RobolectricTestRunner.class)
public class RunRulesTest extends BackendTestCase {

	@Test
	public void eachWholeKilometreIsASplitOnce() {
		// The calls below share this instance, so their order matters: 1.5 is false because km 1
		// was already reported, and 2.3 is true as the first reading past 2.
		RecordingActivity recording = Robolectric.buildActivity(RecordingActivity.class).create().get();
		assertFalse(recording.kmLocation(0.99f));
		assertTrue(recording.kmLocation(1.0f));
		assertFalse(recording.kmLocation(1.5f));
		assertTrue(recording.kmLocation(2.3f));
		assertFalse(recording.kmLocation(2.9f));
	}

	@Test
	public void historyReadsOneAndTwoDigitDaysAndMonths() throws Exception {
		register("13900000008", "run123", "跑者辛");
		postRun("2026-03-05 07:00:00", 12, 30);
		postRun("2026-03-15 07:00:00", 30, 36);
		postRun("2026-11-02 07:00:00", 10, 30);
		// Asking by day for a March date returns only that month's two days, keyed 5 and 15, so
		// the November run is left out. By month, key 3 sums 1.2 + 3.0 = 4.2 over 2 runs.
		Map<Integer, KChartDayInfo> days = totals(true, "2026-03-15");
		assertEquals(2, days.size());
		assertEquals(1.2f, days.get(5).KilometerCount, 0.001);
		assertEquals(3.0f, days.get(15).KilometerCount, 0.001);
		assertEquals("00:18:00", days.get(15).DurationCount);
		Map<Integer, KChartDayInfo> months = totals(false, "2026-03-15");
		assertEquals(4.2f, months.get(3).KilometerCount, 0.001);
		assertEquals(2, months.get(3).runNum);
		assertEquals(1.0f, months.get(11).KilometerCount, 0.001);
	}

	@Test
	public void splitsArePacedFromTheTimeBetweenKilometres() {
		ArrayList<RunningVO> kms = new ArrayList<>();
		// The durations are cumulative, giving per-km times of 5:30, 5:10 and 5:20; the best of
		// these is 5'10''.
		for (String duration : new String[] {"00:05:30", "00:10:40", "00:16:00"}) {
			RunningVO km = new RunningVO();
			km.duration = duration;
			kms.add(km);
		}
		TrackParticularsActivity splits = Robolectric.buildActivity(TrackParticularsActivity.class,
				new Intent().putExtra("kmRunningVOs", kms)).setup().get();
		assertEquals("5'10''", text(splits, R.id.track_particulars_best_pace));
	}

	@SuppressWarnings("unchecked")
	private static Map<Integer, KChartDayInfo> totals(boolean byDay, String day) throws Exception {
		// A one-element array lets the anonymous Handler pass its message object back to the
		// waiting code; null means no reply has arrived yet.
		final Object[] result = new Object[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				result[0] = msg.obj;
			}
		};
		if (byDay) {
			new RunService().getRunbyDayList(day, handler);
		} else {
			new RunService().getRunbymonthList(day, handler);
		}
		waitFor(() -> result[0] != null);
		return (Map<Integer, KChartDayInfo>) result[0];
	}
}
