/*
 * Checks the nearby run-groups tab: two groups made by two leaders, listed for a third runner,
 * searched by name, by group number and by a name that matches nothing, then joined twice and
 * opened. The list helpers find the fragment by its tag each time, so they return null until the
 * tab has been shown.
 */
package com.evsanor.HelloRunner.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.activity.MainActivity;
import com.evsanor.HelloRunner.activity.RunGroupIntroductionActivity;
import com.evsanor.HelloRunner.model.RunGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** Job 1: the nearby run groups, searched by name and number, and applying to join one. */
@RunWith(RobolectricTestRunner.class)
public class NearRunGroupListFragmentTest extends BackendTestCase {

	private MainActivity main;

	@Test
	public void listsSearchesAndJoinsNearbyGroups() throws Exception {
		register("13900000011", "pass11", "江边团长");
		// The runner is placed at 31.2310, 121.4740, next to 江边跑团 at 31.2304 and farther from 山顶跑团
		// at 31.3000, which matches the listed order.
		createRunGroup("江边跑团", 31.2304, 121.4737);
		register("13900000012", "pass12", "山顶团长");
		createRunGroup("山顶跑团", 31.3000, 121.5000);
		register("13900000013", "pass13", "跑友小王");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		moveTo(31.2310, 121.4740);
		main.findViewById(R.id.main_tab_rungroups).performClick();
		waitFor(() -> list() != null && list().getChildCount() == 2);
		assertEquals("跑团名称：江边跑团", name(0));
		assertEquals("跑团名称：山顶跑团", name(1));
		// The second group's number is kept for the search by number.
		long number = ((RunGroup) list().getAdapter().getItem(1)).runGroupNumberId;

		search("江边");
		waitFor(() -> list().getChildCount() == 1);
		assertEquals("跑团名称：江边跑团", name(0));
		search(String.valueOf(number));
		waitFor(() -> name(0).equals("跑团名称：山顶跑团"));
		search("湖边");
		// A search with no match only toasts; row 0 still shows 山顶跑团 from the previous search, so
		// the join and open below apply to that group.
		waitFor(() -> "没有找到相关跑团".equals(ShadowToast.getTextOfLatestToast()));

		list().getChildAt(0).findViewById(R.id.btn_join).performClick();
		waitFor(() -> "成功申请加入该跑团".equals(ShadowToast.getTextOfLatestToast()));
		// Two seconds pass before the second join, which the app answers as already applied and
		// pending review.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		list().getChildAt(0).findViewById(R.id.btn_join).performClick();
		waitFor(() -> "您已申请加入该跑团，请等待审核".equals(ShadowToast.getTextOfLatestToast()));

		list().getChildAt(0).performClick();
		Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(RunGroupIntroductionActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("山顶跑团", ((RunGroup) intent.getSerializableExtra("runGroup")).name);
	}

	private ListView list() {
		NearRunGroupListFragment page = (NearRunGroupListFragment) main.getSupportFragmentManager()
				.findFragmentByTag("NearRunGroupListFragment");
		// The fragment's root view is the ListView itself; null is returned before the tab is
		// added.
		return page == null ? null : (ListView) page.getView();
	}

	private String name(int row) {
		return ((TextView) list().getChildAt(row).findViewById(R.id.rungroup_name)).getText().toString();
	}

	private void search(String words) {
		// Row 0 of the list carries the search box and the rl button as well as a group.
		View row = list().getChildAt(0);
		((EditText) row.findViewById(R.id.search_ed)).setText(words);
		// Two seconds of looper time pass between typing and tapping search.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		row.findViewById(R.id.rl).performClick();
	}
}
