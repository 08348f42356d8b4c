/*
 * Ranks two runners who both ran today and checks RankingActivity's list, the signed-in runner's
 * own place and the sort pop-up. The first account posts a run at 06:00, and the second, signed in
 * last, posts one at 07:00. The screen lists both and shows the second account at 第2名 with 1.2公里.
 * Picking friends in the pop-up leaves one row and picking province brings back two. The top row
 * opens the first runner's profile as a PersonInfoVO.
 */
package com.evsanor.HelloRunner.activity;

import android.widget.ListView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.PersonInfoVO;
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
public class RankingActivityTest extends BackendTestCase {

	@Test
	public void ranksRunnersByDayAreaAndFriends() throws Exception {
		String today = TimeUtil.integritySystemTimeDay();
		register("13900000005", "run123", "跑者戊");
		// The first account's id is kept here before the next register replaces userContract.
		String other = AppConfig.userContract.userId;
		postRun(today + " 06:00:00", 30, 36);
		register("13900000006", "run123", "跑者己");
		// Loads the second account's info, which belongs to the signed-in runner that the screen
		// ranks.
		RegisterService.getUserInfo(AppConfig.userContract.userId);
		postRun(today + " 07:00:00", 12, 30);

		RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class).setup().get();
		// The screen loads asynchronously, so the pending calls are awaited before reading.
		waitForCalls();
		ListView rows = (ListView) ranking.findViewById(R.id.personal_data_modify_personal_data_list);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("第2名", text(ranking, R.id.ranking_num));
		assertEquals("1.2公里", text(ranking, R.id.ranking_kilometres));

		sortBy(ranking, 2);
		assertEquals(1, rows.getAdapter().getCount());
		sortBy(ranking, 1);
		assertEquals(2, rows.getAdapter().getCount());

		// Row 0 is the top runner, the first account, whose id and nickname the profile intent
		// carries.
		rows.performItemClick(null, 0, 0);
		PersonInfoVO runner = (PersonInfoVO) shadowOf(ranking).getNextStartedActivity().getSerializableExtra("personInfoVO");
		assertEquals(other, runner.userId);
		assertEquals("跑者戊", runner.nickName);
	}

	/** Picks a row of the sort pop-up (0 country, 1 province, 2 friends). */
	private static void sortBy(RankingActivity ranking, int row) throws Exception {
		ranking.findViewById(R.id.ranking_sort).performClick();
		// The pop-up is found as the application's latest popup window, and its list holds the
		// sort choices.
		ListView choices = (ListView) shadowOf(ranking.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_parent_category);
		choices.performItemClick(null, row, row);
		waitForCalls();
	}
}
