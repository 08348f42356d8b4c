/*
 * Checks the runners tab: runners registered at two places, only those near the current point
 * listed, then a search by ID rejecting letters, missing an unknown number and finding one runner
 * whose card opens. located rebuilds the main screen at a point each time, so every registration
 * below follows a move to the place that runner should be.
 */
package com.evsanor.HelloRunner.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.activity.CoachInformationActivity;
import com.evsanor.HelloRunner.activity.MainActivity;
import com.evsanor.HelloRunner.model.PersonInfoVO;
import com.evsanor.HelloRunner.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RunnerInfoFragmntTest extends BackendTestCase {

	/**
	 * Replaced by every call to located; the helpers always read the latest main screen.
	 */
	private MainActivity main;

	@Test
	public void showsRunnersNearbyAndFindsOneByNumber() throws Exception {
		located(39.9042, 116.4074);
		register("13900000021", "pw1234", "北京跑友");
		located(31.2304, 121.4737);
		register("13900000022", "pw1234", "张三");
		// Right after a registration the contract holds that runner's ID, used here for the search
		// by number.
		String zhang = AppConfig.userContract.userId;
		register("13900000023", "pw1234", "李四");

		located(31.2310, 121.4740);
		main.findViewById(R.id.main_tab_runners).performClick();
		// The Beijing runner is far from 31.2310, 121.4740, leaving only the two Shanghai runners.
		waitFor(() -> names().size() == 2);
		List<String> near = names();
		Collections.sort(near);
		// Sorted first, since the list's own order is not asserted.
		assertEquals(Arrays.asList("张三", "李四"), near);

		search("abc");
		// Letters are refused at once with a toast, without a backend call, so no wait is needed.
		assertEquals("只能输入跑友的ID号码，请重新输入", ShadowToast.getTextOfLatestToast());
		search("99999");
		waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		search(zhang);
		waitFor(() -> names().equals(Arrays.asList("张三")));

		RecyclerView runners = (RecyclerView) main.findViewById(R.id.main_recyclerview);
		runners.getChildAt(0).performClick();
		Intent card = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(CoachInformationActivity.class.getName(), card.getComponent().getClassName());
		assertEquals(zhang, ((PersonInfoVO) card.getSerializableExtra("personInfoVO")).userId);
	}

	/** The main screen, located at the point (it then fetches the runners near it). */
	private void located(double lat, double lag) {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		moveTo(lat, lag);
	}

	private void search(String number) {
		((EditText) main.findViewById(R.id.search_ed)).setText(number);
		main.findViewById(R.id.rl).performClick();
	}

	private List<String> names() {
		// the page shows its list 2 s after it opens
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		List<String> names = new ArrayList<>();
		RecyclerView runners = (RecyclerView) main.findViewById(R.id.main_recyclerview);
		// The null check returns an empty list while the recycler is not on screen, so waitFor
		// keeps polling.
		for (int i = 0; runners != null && i < runners.getChildCount(); i++) {
			names.add(((TextView) runners.getChildAt(i).findViewById(R.id.tv_runner_name)).getText().toString());
		}
		return names;
	}
}
