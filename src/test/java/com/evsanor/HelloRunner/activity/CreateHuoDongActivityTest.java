/*
 * Creates a team run as a signed-in runner who owns a run group. Another runner's event is seeded
 * first, so the event list already has an entry. The test submits an empty form to check
 * validation, then fills the form: a map tap gives the address, the time and type dialogs are
 * accepted with their defaults, and the limit and theme are typed in. It then checks the run
 * activity row stored in the backend, and the new event's row in the events screen's team-run tab.
 */
package com.evsanor.HelloRunner.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.Accounts;
import com.evsanor.HelloRunner.util.StringUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.WcfActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CreateHuoDongActivityTest extends BackendTestCase {

	@Test
	public void createsATeamRunAtAPlacePickedOnTheMap() throws Exception {
		Accounts runner = oldAccount("13900001301", "小李", "女", "1992-3-4");
		// Another runner's event, dated far in the future, so that the list does not start empty.
		createRunActivity(runner, "0", "", "江边慢跑", "2099年01月02日    07:00", "10");
		Accounts me = signedIn("13900001302", "老王", "男", "1980-1-2");
		// The group's id is what the new event is expected to link to as RunGroupID.
		String groupId = createOldRunGroup(me, "晨跑团", 1);

		HuoDongActivity events = Robolectric.buildActivity(HuoDongActivity.class).setup().get();
		events.findViewById(R.id.tianjia).performClick();
		Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity create = Robolectric.buildActivity(CreateHuoDongActivity.class, intent).setup().get();
		create.findViewById(R.id.faqi).performClick();
		// Submitting before an address is chosen only shows this toast.
		assertEquals("请输入活动地址！", ShadowToast.getTextOfLatestToast());

		View map = create.findViewById(R.id.map);
		long t = SystemClock.uptimeMillis();
		// A down and an up event 50 ms apart at the same point form a tap, which drops the pin and
		// fills the address asynchronously.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 40, 40, 0));
		EditText address = (EditText) create.findViewById(R.id.address);
		waitFor(() -> address.getText().toString().startsWith("北纬"));
		create.findViewById(R.id.edstarttime).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		create.findViewById(R.id.edendtime).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		create.findViewById(R.id.edType).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TextView type = (TextView) create.findViewById(R.id.edType);
		waitFor(() -> "跑团".equals(type.getText().toString()));
		((EditText) create.findViewById(R.id.edlimitenum)).setText("20");
		((EditText) create.findViewById(R.id.edtheme)).setText("周末夜跑");
		create.findViewById(R.id.faqi).performClick();
		// After the success toast the create screen finishes itself.
		waitFor(() -> "发送申请成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(create.isFinishing());
		// Picks the backend run activity whose AccountID is the signed-in runner, so the seeded
		// event is skipped.
		JsonObject kept = backend.area(WcfActivities.class).all(WcfActivities.RUN_ACTIVITY, a -> me.ID.equals(a.get("AccountID").getAsString())).get(0);
		assertEquals("1", kept.get("Type").getAsString());
		assertEquals(groupId, kept.get("RunGroupID").getAsString());
		assertEquals(address.getText().toString(), kept.get("ActivityAddress").getAsString());
		assertEquals(me.ID, kept.get("AccountID").getAsString());

		// The team-run tab loads its list asynchronously, and its row fills in the group name in a
		// separate step, so both are polled below.
		events.findViewById(R.id.paotuan).performClick();

		waitFor(() -> events.findViewById(R.id.ptListView) != null && ((ListView) events.findViewById(R.id.ptListView)).getAdapter().getCount() > 2);
		android.view.View row = ((ListView) events.findViewById(R.id.ptListView)).getAdapter().getView(1, null, null);
		assertEquals("周末夜跑", ((TextView) row.findViewById(R.id.theme1)).getText().toString());
		TextView group = (TextView) row.findViewById(R.id.ptname);
		waitFor(() -> "晨跑团".equals(group.getText().toString()));
		// The count reads joined people over the limit: no one has joined yet, and the limit is
		// the 20 typed above.
		assertEquals("0/20", ((TextView) row.findViewById(R.id.num_person)).getText().toString());
	}
}
