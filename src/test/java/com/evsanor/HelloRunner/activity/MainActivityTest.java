/*
 * Two tests of the main screen. The first walks the tabs and each side-menu row, then logs out and
 * checks that the menu leads to login. The second shows the nearby run groups, runners and events
 * pages at a set location, and checks that a rebuilt main screen shows its own cover when its menu
 * opens.
 */
package com.evsanor.HelloRunner.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.fragment.Pop2;
import com.evsanor.HelloRunner.service.RegisterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends BackendTestCase {

	/**
	 * row() reads this field, so row() works only in the first test, which assigns it.
	 */
	private MainActivity main;

	@Test
	public void pagesSideMenuAndLogOut() throws Exception {
		register("13900000003", "secret3", "小明");
		RegisterService.getUserInfo(UserContract.getInstance(RuntimeEnvironment.getApplication()).userId);
		main = startApp();

		// 我的 (MainMyFragment) reads the old account that the old registration wizard writes: not switched to here
		int[] tabs = {R.id.main_tab_yue, R.id.main_tab_square, R.id.main_tab_guanchang, R.id.main_tab_step};
		// Each tab must put its own label into the title bar.
		for (int tab : tabs) {
			main.findViewById(tab).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(((RadioButton) main.findViewById(tab)).getText(), ((TextView) main.findViewById(R.id.main_title)).getText());
		}

		main.findViewById(R.id.main_menu_button).performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing());
		assertEquals("小明", ((TextView) main.findViewById(R.id.slidingNickName)).getText().toString());
		row(0);
		assertNull(started());
		row(1);
		assertEquals(MyFriendActivity.class.getName(), started().getComponent().getClassName());
		row(3);
		assertEquals(HistoryTrackActivity.class.getName(), started().getComponent().getClassName());
		// Rows 4 and 5 open the Pop2 fragment with the row position as its "pos" argument. Back
		// closes it, and the menu is opened again for the next row.
		for (int position : new int[]{4, 5}) {
			main.getSlidingMenu().showMenu();
			row(position);
			Fragment pop = main.getSupportFragmentManager().findFragmentById(R.id.main_menu_pop2);
			assertTrue(pop instanceof Pop2);
			assertEquals(position, pop.getArguments().getInt("pos"));
			main.onBackPressed();
		}

		// Logging out starts the login screen, clears the stored user id and shows the login entry
		// in the menu; after that, row 2 also leads to login.
		main.findViewById(R.id.btn_exit_now).performClick();
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
		assertEquals("", UserContract.getInstance(main).userId);
		assertTrue(main.findViewById(R.id.login_login_).isShown());
		row(2);
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void hostsTheNearbyPagesAtTheUsersLocation() throws Exception {
		register("13900000001", "pass01", "团长");
		createRunGroup("江边跑团", 31.2304, 121.4737);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// About 70 m from the group created at 31.2304, 121.4737, and that group is then listed on
		// the nearby page.
		moveTo(31.2310, 121.4740);

		main.findViewById(R.id.main_tab_rungroups).performClick();
		waitFor(() -> main.findViewById(R.id.rungroup_name) != null);
		assertEquals("附近跑团", ((TextView) main.findViewById(R.id.main_title)).getText().toString());
		assertEquals("跑团名称：江边跑团", ((TextView) main.findViewById(R.id.rungroup_name)).getText().toString());

		main.findViewById(R.id.main_tab_runners).performClick();
		waitFor(() -> {
			// the page shows its list 2 s after it opens
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			RecyclerView runners = (RecyclerView) main.findViewById(R.id.main_recyclerview);
			return runners != null && runners.getAdapter() != null;
		});

		main.findViewById(R.id.main_tab_activity).performClick();
		waitFor(() -> main.findViewById(R.id.tablayout) != null);
		assertTrue(main.findViewById(R.id.activity_list).isShown());

		// a main screen made again (as after rotation) gets its own cover when its menu opens
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		again.findViewById(R.id.main_menu_button).performClick();
		assertEquals(View.VISIBLE, again.shit_cover.getVisibility());
	}

	private void row(int position) throws Exception {
		Thread.sleep(510); // the menu drops taps closer than 500 ms
		ListView list = (ListView) main.findViewById(R.id.list);
		// A fresh row view from the adapter is passed with the click, and the main looper is moved
		// on a second so delayed menu work runs.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
	}

	/**
	 * Takes the next started intent off the application's queue; returns null when nothing was
	 * started.
	 */
	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
