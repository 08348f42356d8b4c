/*
 * Posts two runs for today and checks that their totals appear in three places that read the same
 * runs. These are the side menu, the personal mileage page and the best-laps list. It then opens
 * the first best-lap record and checks that the started track screen gets that run with all of its
 * points.
 */
package com.evsanor.HelloRunner.activity;

import android.content.Intent;
import android.widget.ListView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.Running;
import com.evsanor.HelloRunner.service.RegisterService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.evsanor.HelloRunner.activity.TrackActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BestLAPActivityTest extends BackendTestCase {

	@Test
	public void showsTotalsAndOpensTheBestRuns() throws Exception {
		register("13900000004", "run123", "跑者丁");
		// The registration screen then loads the profile (user/getpersoninfo) that the side menu shows.
		RegisterService.getUserInfo(AppConfig.userContract.userId);
		// Both runs are dated today, with only their times differing.
		String today = TimeUtil.integritySystemTimeDay();
		Running fast = postRun(today + " 07:00:00", 12, 30);
		postRun(today + " 18:00:00", 30, 36);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits for the backend calls that MainActivity starts on launch before the totals are
		// read.
		waitForCalls();
		// The expected figures are the sums of both posted runs.
		assertEquals("4.2公里", text(main, R.id.sliding_total_distance));
		assertEquals("261.07大卡", text(main, R.id.sliding_overall_heat_loss));
		assertEquals("0.4小时", text(main, R.id.sliding_total_time));

		main.slidingPersonalInfoFragment.getView().findViewById(R.id.fragment_sliding_person_nalinfo_rela).performClick();
		CoachInformationActivity info = Robolectric.buildActivity(CoachInformationActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		waitForCalls();
		assertEquals("2次", text(info, R.id.mileage_running_num));
		assertEquals("4.2公里", text(info, R.id.mileage_total_distance));

		info.findViewById(R.id.mileage_BEST_LAP).performClick();
		BestLAPActivity best = Robolectric.buildActivity(BestLAPActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
		ListView records = (ListView) best.findViewById(R.id.BestLAP_list);
		assertEquals(2, records.getAdapter().getCount());
		// Position 0 is expected to be the 07:00 run that was posted first.
		records.performItemClick(null, 0, 0);
		waitForCalls();
		Intent track = shadowOf(best).getNextStartedActivity();
		Running running = (Running) track.getBundleExtra("bundle").getSerializable("running");
		assertEquals(fast.runningId, running.runningId);
		// The track intent carries the whole run, including every point of it, not just a summary.
		assertEquals(13, running.runningVO.size());
	}
}
