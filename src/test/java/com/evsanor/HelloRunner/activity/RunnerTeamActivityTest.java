/*
 * Exercises the run-team list and a team's page with accounts and groups seeded through the
 * backend helpers. intro opens a fresh list, clicks its first team row and builds the team page
 * from the intent that click started. It returns the page once the page's data has arrived. popup
 * reaches the page's private popupWindow by reflection, and footer reads the label of the list's
 * last row. The counts assume two rows besides the teams.
 */
package com.evsanor.HelloRunner.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.Accounts;
import com.evsanor.HelloRunner.model.RunGroup;
import com.evsanor.HelloRunner.model.RunGroupJoin;
import com.evsanor.HelloRunner.service.RunGroupJoinService;
import com.evsanor.HelloRunner.service.RunGroupService;
import com.evsanor.HelloRunner.util.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The rules the team jobs rest on: the list's paging, and what a team's page offers by the viewer's join state. */
@RunWith(RobolectricTestRunner.class)
public class RunnerTeamActivityTest extends BackendTestCase {

	@Test
	public void pagesTeamsByEightAndLoadsTheRest() throws Exception {
		Accounts leader = oldAccount("13900001801", "老王", "男", "1980-1-2");
		List<String> ids = new ArrayList<>();
		for (int i = 1; i <= 10; i++) {
			// Ten teams led by the same account give one full page of eight plus two left over.
			ids.add(createOldRunGroup(leader, "团" + i, 1));
		}
		signedIn("13900001802", "小李", "女", "1992-3-4");
		RunnerTeamActivity teams = Robolectric.buildActivity(RunnerTeamActivity.class).setup().get();
		ListView list = (ListView) teams.findViewById(R.id.runnerteam);
		// 8 + 2 is the first page of teams plus the two non-team rows.
		waitFor(() -> list.getAdapter().getCount() == 8 + 2);
		assertEquals("查看更多", footer(list));
		// onLoadMore is called directly instead of scrolling, and the remaining two teams bring
		// the count to 10 + 2.
		teams.onLoadMore();
		waitFor(() -> list.getAdapter().getCount() == 10 + 2);
		assertEquals("已加载全部", footer(list));

		// every team disbanded (as ManageRunnerTeamActivity sends it): a refresh shows none
		for (String id : ids) {
			// Each group is fetched before it is updated, so the update sends the stored record
			// with only its Status changed.
			RunGroup group = new RunGroupService().GetRunGroupByKey(id);
			group.Status = 3;
			new RunGroupService().UpdateRunGroup(StringUtil.reflect(group));
		}
		teams.onRefresh();
		// A count of 2 leaves only the non-team rows.
		waitFor(() -> list.getAdapter().getCount() == 2);
	}

	@Test
	public void teamPageFollowsTheViewersJoinState() throws Exception {
		String groupId = createOldRunGroup(oldAccount("13900001901", "老王", "男", "1980-1-2"), "晨跑团", 1);
		Accounts me = signedIn("13900001902", "小李", "女", "1992-3-4");
		// Status is left unset on this join, and the page reads such a join as a pending
		// application, as the label below shows.
		RunGroupJoin pending = new RunGroupJoin();
		pending.AccountId = me.ID;
		pending.RunGroupId = groupId;
		new RunGroupJoinService().CreateRunGroupJoin(StringUtil.reflect(pending));
		assertEquals("已发送申请，点击取消申请", ((TextView) intro(groupId).findViewById(R.id.button1)).getText().toString());

		// The stored join is fetched so that the update carries the record the backend created.
		RunGroupJoin member = new RunGroupJoinService().GetRunGroupJoinByAccountIDAndRunGroupID(me.ID, groupId);
		member.Status = 1; // the leader agrees, as MemberAdapter sends it
		new RunGroupJoinService().UpdateRunGroupJoin(StringUtil.reflect(member));
		Activity page = intro(groupId);
		// A member gets no apply button at all.
		assertEquals(View.GONE, page.findViewById(R.id.button1).getVisibility());
		// The dian view opens the popup, whose caozuo view holds the quit action.
		page.findViewById(R.id.dian).performClick();
		TextView quit = (TextView) popup(page);
		assertEquals("退出跑团", quit.getText().toString());
		quit.performClick();
		waitFor(() -> "已退出该跑团！".equals(ShadowToast.getTextOfLatestToast()));
		// Once the user has quit, a fresh page offers to apply again.
		assertEquals("申请加入", ((TextView) intro(groupId).findViewById(R.id.button1)).getText().toString());
	}

	private Activity intro(String groupId) throws Exception {
		RunnerTeamActivity teams = Robolectric.buildActivity(RunnerTeamActivity.class).setup().get();
		ListView list = (ListView) teams.findViewById(R.id.runnerteam);
		// More than 2 means at least one team row is present besides the two other rows.
		waitFor(() -> list.getAdapter().getCount() > 2);
		// Position 1 is taken as the first team row, which is the only team in the test that uses
		// this helper.
		list.performItemClick(null, 1, 1);
		Intent intent = Shadows.shadowOf(teams).getNextStartedActivity();
		assertEquals(groupId, intent.getStringExtra("runGroupID"));
		Activity page = Robolectric.buildActivity(RunnerTeamIntruductionActivity.class, intent).setup().get();
		// The num text stays empty until the team's data has loaded, so a non-empty value marks
		// the page as ready.
		waitFor(() -> ((TextView) page.findViewById(R.id.num)).getText().length() > 0);
		return page;
	}

	private static android.view.View popup(Activity page) throws Exception {
		// getDeclaredField looks only on the page's own class and throws if popupWindow is not
		// declared there.
		java.lang.reflect.Field field = page.getClass().getDeclaredField("popupWindow");
		field.setAccessible(true);
		return ((android.widget.PopupWindow) field.get(page)).getContentView().findViewById(R.id.caozuo);
	}

	private static String footer(ListView list) {
		// The last adapter position is the footer, whose first child holds the paging label.
		android.view.View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		return ((TextView) ((android.view.ViewGroup) footer).getChildAt(0)).getText().toString();
	}
}
