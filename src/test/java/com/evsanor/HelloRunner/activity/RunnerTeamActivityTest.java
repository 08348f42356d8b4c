package com.evsanor.HelloRunner.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.RunGroup;
import com.evsanor.HelloRunner.model.RunGroupJoin;
import com.evsanor.HelloRunner.service.RunGroupJoinService;
import com.evsanor.HelloRunner.service.RunGroupService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

/** The rules the team jobs rest on: the list's paging, and what a team's page offers by the viewer's join state. */
@RunWith(RobolectricTestRunner.class)
public class RunnerTeamActivityTest extends BackendTestCase {

	@Test
	public void pagesTeamsByEightAndLoadsTheRest() throws Exception {
		AppConfig.accounts.ID = "1101";
		for (int i = 1; i <= 10; i++) {
			createOldRunGroup("团" + i, 1);
		}
		AppConfig.accounts.ID = "1102";
		RunnerTeamActivity teams = Robolectric.buildActivity(RunnerTeamActivity.class).setup().get();
		ListView list = (ListView) teams.findViewById(R.id.runnerteam);
		waitFor(() -> list.getAdapter().getCount() == 8 + 2);
		assertEquals("查看更多", footer(list));
		teams.onLoadMore();
		waitFor(() -> list.getAdapter().getCount() == 10 + 2);
		assertEquals("已加载全部", footer(list));
	}

	@Test
	public void teamPageFollowsTheViewersJoinState() throws Exception {
		AppConfig.accounts.ID = "1201";
		String groupId = createOldRunGroup("晨跑团", 1);
		RunGroupJoin pending = new RunGroupJoin();
		pending.AccountId = "1202";
		pending.RunGroupId = groupId;
		new RunGroupJoinService().CreateRunGroupJoin(StringUtil.reflect(pending));
		RunGroupJoin member = new RunGroupJoinService().GetRunGroupJoinByAccountIDAndRunGroupID("1202", groupId);

		AppConfig.accounts.ID = "1202";
		assertEquals("已发送申请，点击取消申请", ((TextView) intro(groupId).findViewById(R.id.button1)).getText().toString());
		member.Status = 1;
		new RunGroupJoinService().UpdateRunGroupJoin(StringUtil.reflect(member));
		Activity page = intro(groupId);
		page.findViewById(R.id.dian).performClick();
		assertEquals("退出跑团", ((TextView) popup(page)).getText().toString());
		AppConfig.accounts.ID = "1201";
		page = intro(groupId);
		page.findViewById(R.id.dian).performClick();
		assertEquals("管理跑团", ((TextView) popup(page)).getText().toString());
	}

	private Activity intro(String groupId) throws Exception {
		RunnerTeamActivity teams = Robolectric.buildActivity(RunnerTeamActivity.class).setup().get();
		ListView list = (ListView) teams.findViewById(R.id.runnerteam);
		waitFor(() -> list.getAdapter().getCount() > 2);
		list.performItemClick(null, 1, 1);
		Intent intent = Shadows.shadowOf(teams).getNextStartedActivity();
		assertEquals(groupId, intent.getStringExtra("runGroupID"));
		Activity page = Robolectric.buildActivity(RunnerTeamIntruductionActivity.class, intent).setup().get();
		waitFor(() -> ((TextView) page.findViewById(R.id.num)).getText().length() > 0);
		return page;
	}

	private static android.view.View popup(Activity page) throws Exception {
		java.lang.reflect.Field field = page.getClass().getDeclaredField("popupWindow");
		field.setAccessible(true);
		return ((android.widget.PopupWindow) field.get(page)).getContentView().findViewById(R.id.caozuo);
	}

	private static String footer(ListView list) {
		android.view.View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		return ((TextView) ((android.view.ViewGroup) footer).getChildAt(0)).getText().toString();
	}
}
