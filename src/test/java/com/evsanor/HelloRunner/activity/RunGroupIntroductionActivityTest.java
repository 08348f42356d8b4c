/*
 * Takes one run group through its membership life cycle by switching accounts between visits to
 * the same group page. The page Intent is captured once from the nearby-groups tab and replayed by
 * open. open rebuilds the page for whoever is logged in at that moment and waits until its counter
 * text has loaded. The applicant asks to join, the leader approves from the member list, and the
 * applicant checks in twice, visits the linked sub-screens, then leaves. The counter reading 0/1,
 * then 1/1, then 0/1 again records each state.
 */
package com.evsanor.HelloRunner.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Job 2: the group page, as a member (join, check in, leave) and as its leader (approve the applicant). */
@RunWith(RobolectricTestRunner.class)
public class RunGroupIntroductionActivityTest extends BackendTestCase {

	@Test
	public void joinApproveCheckInAndLeave() throws Exception {
		register("13900000021", "pass21", "江边团长");
		long group = createRunGroup("江边跑团", 31.2304, 121.4737);
		// The event starts 86400000 ms, one day, after now and is tied to the group by its id,
		// which is why it appears in the group's event list below.
		postEvent("江边周末跑", 2, System.currentTimeMillis() + 86400000L, "31.2304", "121.4737", 20, 0, String.valueOf(group));
		register("13900000022", "pass22", "跑友小李");
		Intent groupPage = groupPageFromNearbyList();

		RunGroupIntroductionActivity page = open(groupPage);
		assertEquals("0/1", text(page, R.id.num1_progressBar_run_group_introduction));
		assertEquals("申请跑团成员", text(page, R.id.control_run_group_introduction));
		page.findViewById(R.id.control_run_group_introduction).performClick();
		waitFor(() -> "申请加入成功，请等待审核".equals(ShadowToast.getTextOfLatestToast()));

		// Logging in as the leader before reopening is what makes the manager area and the
		// applicant's row available.
		login("13900000021", "pass21");
		page = open(groupPage);
		assertEquals(View.VISIBLE, page.findViewById(R.id.manager).getVisibility());
		page.findViewById(R.id.title_member_run_group_introduction).performClick();
		Activity members = next(RunGroupMemberActivity.class);
		ListView rows = (ListView) members.findViewById(R.id.listview);
		assertEquals("跑友小李", ((TextView) rows.getChildAt(0).findViewById(R.id.nickname)).getText().toString());
		rows.getChildAt(0).findViewById(R.id.btn_agree).performClick();
		waitFor(() -> "审核成功".equals(ShadowToast.getTextOfLatestToast()));

		login("13900000022", "pass22");
		page = open(groupPage);
		page.findViewById(R.id.sign).performClick();
		waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
		// A second check-in is refused with a different toast rather than counted twice.
		page.findViewById(R.id.sign).performClick();
		waitFor(() -> "已签到".equals(ShadowToast.getTextOfLatestToast()));
		page = open(groupPage);
		assertEquals("1/1", text(page, R.id.num1_progressBar_run_group_introduction));
		assertEquals("已签到", text(page, R.id.sign));

		page.findViewById(R.id.title_activity_run_group_introduction).performClick();
		ListView events = (ListView) next(RunGroupActivityListActivity.class).findViewById(R.id.run_group_activity_list);
		assertEquals(1, events.getAdapter().getCount());
		assertEquals("江边周末跑", ((com.evsanor.HelloRunner.model.Activity) events.getAdapter().getItem(0)).title);
		page.findViewById(R.id.member_order_run_group_ll).performClick();
		next(MemberRunGroupActivity.class);
		page.findViewById(R.id.achievement_run_group_ll).performClick();
		next(RunGroupAchievementActivity.class);
		page.findViewById(R.id.message_run_group_ll).performClick();
		next(MessageBoardActivity.class);

		page.findViewById(R.id.control_run_group_introduction).performClick();
		waitFor(() -> "退出成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0/1", text(open(groupPage), R.id.num1_progressBar_run_group_introduction));
	}

	/** The Intent the nearby run-group page builds when its row is tapped. */
	private static Intent groupPageFromNearbyList() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The position is a few metres from the group's coordinates, and the wait requires exactly
		// one row, so row 0 is this group.
		moveTo(31.2310, 121.4740);
		main.findViewById(R.id.main_tab_rungroups).performClick();
		waitFor(() -> {
			Fragment list = main.getSupportFragmentManager().findFragmentByTag("NearRunGroupListFragment");
			return list != null && ((ListView) list.getView()).getChildCount() == 1;
		});
		((ListView) main.getSupportFragmentManager().findFragmentByTag("NearRunGroupListFragment").getView()).getChildAt(0).performClick();
		// This Intent is reused for every later visit, so each rebuilt page receives the same
		// extras whichever account is logged in.
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static RunGroupIntroductionActivity open(Intent intent) throws Exception {
		RunGroupIntroductionActivity page = Robolectric.buildActivity(RunGroupIntroductionActivity.class, intent).setup().get();
		// The page fills the counter asynchronously; an empty counter means it has not loaded yet,
		// so callers never assert on a half-built page.
		waitFor(() -> text(page, R.id.num1_progressBar_run_group_introduction).length() > 0);
		return page;
	}

	private static Activity next(Class<? extends Activity> type) {
		Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Checks that the latest start targets the expected screen before building it with that
		// Intent, so a wrong navigation fails here instead of at a later findViewById.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
