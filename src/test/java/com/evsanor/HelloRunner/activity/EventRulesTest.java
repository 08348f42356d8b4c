/*
 * Checks the enrolment and check-in rules by calling ActivityServices directly, reading the
 * results both from return values and from the toasts posted to the main looper. The first test
 * fills a one-place event, is refused a second runner, frees the place and lets that runner in.
 * The second test opens the details screen for events just outside the check-in window on each
 * side and expects a refusal toast with no dialog.
 */
package com.evsanor.HelloRunner.activity;

import android.content.Intent;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.service.ActivityServices;
import com.evsanor.HelloRunner.util.AppConfig;

import backend.Events;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules that enrolling and checking in rest on. */
@RunWith(RobolectricTestRunner.class)
public class EventRulesTest extends BackendTestCase {

	/**
	 * One instance is shared by each test, and every call names its user id explicitly.
	 */
	private final ActivityServices services = new ActivityServices();

	@Test
	public void aFullEventTakesNoNewcomerUntilSomeoneLeaves() throws Exception {
		register("13900000061", "pw1234", "老周");
		String first = AppConfig.userContract.userId;
		long id = postEvent("小组跑", 0, System.currentTimeMillis() + 86400000L, "31.23", "121.47", 1, 0);
		assertTrue(services.enrollActivity(first, "" + id));
		// A second enrolment by the same runner still succeeds but takes no extra place, so the
		// one-place limit refuses the newcomer next.
		assertTrue(services.enrollActivity(first, "" + id));
		register("13900000062", "pw1234", "小陈");
		String second = AppConfig.userContract.userId;
		assertFalse(services.enrollActivity(second, "" + id));
		// The toast is posted to the main looper, so the looper is idled before it is read.
		ShadowLooper.idleMainLooper();
		assertEquals("此活动人员报名人数已满", ShadowToast.getTextOfLatestToast());
		// Leaving an event one never joined fails with its own toast.
		assertFalse(services.exitActivity(second, "" + id));
		ShadowLooper.idleMainLooper();
		assertEquals("你还没有报名哦！", ShadowToast.getTextOfLatestToast());

		// Each exit or enrol call below is made while that account is logged in.
		login("13900000061", "pw1234");
		assertTrue(services.exitActivity(first, "" + id));
		login("13900000062", "pw1234");
		assertTrue(services.enrollActivity(second, "" + id));
		// Only the newcomer remains a member after the swap.
		assertEquals(1, services.getactivity(second, "" + id).member.size());
	}

	@Test
	public void checkInIsOfferedOnlyFromAQuarterHourBeforeTheStartToHalfAnHourAfter() throws Exception {
		register("13900000063", "pw1234", "老周");
		long now = System.currentTimeMillis();
		// Twenty minutes ahead is five minutes before the window opens (15 minutes before the
		// start). Thirty-one minutes ago is one minute after it closes (30 minutes after the
		// start).
		long early = postEvent("晚些开跑", 0, now + 20 * 60000, "31.23", "121.47", 10, 0);
		long late = postEvent("早已开跑", 0, now - 31 * 60000, "31.23", "121.47", 10, 0);
		Robolectric.buildActivity(MainActivity.class).setup();
		moveTo(31.23, 121.47);
		for (long id : new long[]{early, late}) {
			assertTrue(services.enrollActivity(AppConfig.userContract.userId, "" + id));
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventDetails.class)
					.putExtra("activity", services.getactivity(AppConfig.userContract.userId, "" + id).activity);
			EventDetails details = Robolectric.buildActivity(EventDetails.class, intent).setup().get();
			// Cleared so that a toast from enrolling cannot satisfy the wait.
			ShadowToast.reset();
			details.findViewById(R.id.sign).performClick();
			waitFor(() -> "请在活动开始前15分钟到活动开始后30分钟之间打卡".equals(ShadowToast.getTextOfLatestToast()));
			// No dialog shows that the time rule refuses before any confirmation is asked.
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			assertTrue(backend.area(Events.class).events.get(id).signedIn.isEmpty());
		}
	}
}
