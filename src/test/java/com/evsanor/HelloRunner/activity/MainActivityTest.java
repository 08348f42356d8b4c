package com.evsanor.HelloRunner.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The main screen's nearby pages: run groups and runners fetched at the user's location, and the events page. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends BackendTestCase {

	@Test
	public void hostsTheNearbyPagesAtTheUsersLocation() throws Exception {
		register("13900000001", "pass01", "团长");
		createRunGroup("江边跑团", 31.2304, 121.4737);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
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
			return runners != null && runners.getAdapter() != null && runners.getAdapter().getItemCount() == 1;
		});

		main.findViewById(R.id.main_tab_activity).performClick();
		waitFor(() -> main.findViewById(R.id.tablayout) != null);
		assertTrue(main.findViewById(R.id.activity_list).isShown());
	}
}
