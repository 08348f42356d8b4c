/*
 * Checks the events tab: one official event and three runner events nearby or far, enrolment that
 * succeeds or is refused as full, opening a row's details, and a search that swaps in a results
 * page. The list helper reaches into TabActivityFragment's child fragments by type, so it returns
 * null until those fragments have views.
 */
package com.evsanor.HelloRunner.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.activity.EventDetails;
import com.evsanor.HelloRunner.activity.MainActivity;
import com.evsanor.HelloRunner.model.Activity;
import com.evsanor.HelloRunner.service.ActivityServices;
import com.evsanor.HelloRunner.util.AppConfig;

import backend.Events;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the events page's official and nearby runners' events, enrolling, a row's details, search. */
@RunWith(RobolectricTestRunner.class)
public class TabActivityFragmentTest extends BackendTestCase {

	private MainActivity main;

	@Test
	public void browsesNearbyEventsEnrollsAndSearches() throws Exception {
		// One day in milliseconds; every event starts one to three days from now.
		long day = 86400000L, now = System.currentTimeMillis();
		register("13900000041", "pw1234", "官方");
		// The event posted with 4 is the only row of the official list; the ones posted with 0 go
		// to the runners' list.
		postEvent("城市马拉松", 4, now + 3 * day, "31.2000", "121.4000", 100, 0);
		register("13900000042", "pw1234", "老周");
		long morning = postEvent("江边晨跑", 0, now + 2 * day, "31.2300", "121.4700", 10, 0);
		// This event takes one member, filled by the enrolment below, so the later join by 小陈 is
		// refused as full.
		long full = postEvent("江边夜跑", 0, now + day, "31.2310", "121.4710", 1, 0);
		assertTrue(new ActivityServices().enrollActivity(AppConfig.userContract.userId, "" + full));
		// 山里越野 lies at 35, 110, far from 31.2305, 121.4705, so the runners' list shows only the
		// two 江边 events.
		postEvent("山里越野", 0, now + day, "35.0000", "110.0000", 10, 0);
		register("13900000043", "pw1234", "小陈");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		moveTo(31.2305, 121.4705);
		main.findViewById(R.id.main_tab_activity).performClick();

		waitFor(() -> list(OffcialListFragment.class) != null && list(OffcialListFragment.class).getAdapter() != null);
		assertEquals(1, list(OffcialListFragment.class).getAdapter().getCount());
		assertEquals("城市马拉松", row(list(OffcialListFragment.class), 0, R.id.the_name_of_the_event));
		waitFor(() -> list(RunnerActivityListFragment.class).getAdapter() != null);
		ListView runners = list(RunnerActivityListFragment.class);
		assertEquals(2, runners.getAdapter().getCount());
		assertEquals("活动主题：江边晨跑", row(runners, 0, R.id.title));
		assertEquals("活动主题：江边夜跑", row(runners, 1, R.id.title));

		// getView builds a fresh row from the adapter, so its join button is tapped outside the
		// drawn list; the backend then lists the current user among the morning run's members.
		runners.getAdapter().getView(0, null, runners).findViewById(R.id.join).performClick();
		waitFor(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(backend.area(Events.class).events.get(morning).members.contains(AppConfig.userContract.userId));
		runners.getAdapter().getView(1, null, runners).findViewById(R.id.join).performClick();
		waitFor(() -> "报名失败".equals(ShadowToast.getTextOfLatestToast()));
		// showedToast looks at every toast shown, so the full-event message is found even though
		// "报名失败" came after it.
		assertTrue(ShadowToast.showedToast("此活动人员报名人数已满"));

		runners.performItemClick(null, 0, 0);
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(EventDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("江边晨跑", ((Activity) details.getSerializableExtra("activity")).title);

		EditText box = (EditText) main.findViewById(R.id.search_ed);
		// With an empty box, search only shows the hint and leaves TabActivityFragment in place.
		main.findViewById(R.id.search_img).performClick();
		assertEquals("搜索活动", box.getHint().toString());
		assertTrue(page() instanceof TabActivityFragment);
		box.setText("江边");
		main.findViewById(R.id.search_img).performClick();
		waitFor(() -> page() instanceof SearchActivityListFragment);
		View found = page().getView();
		// The search results page hides the official list and shows both 江边 events in its runners'
		// list.
		assertEquals(View.GONE, found.findViewById(R.id.official_activity_list).getVisibility());
		ListView foundRunners = (ListView) found.findViewById(R.id.runner_activity_list);
		assertEquals(2, foundRunners.getAdapter().getCount());
		assertEquals("活动主题：江边晨跑", row(foundRunners, 0, R.id.title));
	}

	private Fragment page() {
		// The fragment currently in the activity_list container; search swaps it for
		// SearchActivityListFragment.
		return main.getSupportFragmentManager().findFragmentById(R.id.activity_list);
	}

	private ListView list(Class<? extends Fragment> type) {
		TabActivityFragment tab = (TabActivityFragment) main.getSupportFragmentManager().findFragmentByTag("TabActivityFragment");
		// An empty list stands in for the children while the tab fragment is absent, so the method
		// returns null.
		for (Fragment fragment : tab == null ? new java.util.ArrayList<Fragment>() : tab.getChildFragmentManager().getFragments()) {
			if (type.isInstance(fragment) && fragment.getView() != null) {
				return (ListView) fragment.getView();
			}
		}
		return null;
	}

	private static String row(ListView list, int position, int id) {
		// Renders the row through the adapter instead of reading a child, so rows not laid out on
		// screen can still be read.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}
}
