/*
 * Drives the official-event screens against the test backend. WcfActivities publishes one future
 * event and one past event, and another account joins the future one. The test then signs in and
 * walks through the event list, the event page, the activity record page and the sign-up form,
 * checking labels, toasts and the join rows the backend holds. Every step shares that backend
 * state, so the expected join totals depend on the order of the steps.
 */
package com.evsanor.HelloRunner.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.Accounts;
import com.evsanor.HelloRunner.model.ActivityJoins;
import com.evsanor.HelloRunner.service.ActivityJoinsService;
import com.evsanor.HelloRunner.service.PersonalInfosService;
import com.evsanor.HelloRunner.util.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.WcfActivities;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OfficialMessageActivityTest extends BackendTestCase {

	@Test
	public void signsUpForAnOfficialEventAndWithdraws() throws Exception {
		WcfActivities organiser = backend.area(WcfActivities.class);
		// The L makes day a long. That matters because 30 * 86,400,000 = 2,592,000,000 would
		// overflow an int, whose limit is 2,147,483,647.
		long day = 24 * 3600 * 1000L, now = System.currentTimeMillis();
		// The marathon starts in 30 days and ends a day later. Its returned id is what the other
		// account's join points to.
		String marathon = organiser.publishActivity("城市马拉松", "1", "全程42公里", now + 30 * day, now + 31 * day);
		// This event ended 29 days ago, so its page later has to show the "ended" label instead of
		// a sign-up button.
		organiser.publishActivity("新年跑", "1", "5公里", now - 30 * day, now - 29 * day);
		// Seeding a join for someone else means later totals count rows that are not the signed-in
		// user's own.
		ActivityJoins other = new ActivityJoins();
		other.AccountId = oldAccount("13900002001", "老王", "男", "1980-1-2").ID;
		other.ActivityId = marathon;
		new ActivityJoinsService().CreateActivityJoin(StringUtil.reflect(other));
		Accounts me = signedIn("13900002002", "小李", "女", "1992-3-4");

		Activity list = Robolectric.buildActivity(Official1Activity.class).setup().get();
		ListView events = (ListView) list.findViewById(R.id.list_activities_official);
		// Item positions include header rows, so the list is ready only once both events sit past
		// the headers.
		waitFor(() -> events.getAdapter().getCount() >= 2 + events.getHeaderViewsCount());
		int first = events.getHeaderViewsCount();
		events.performItemClick(null, first, first);
		// getNextStartedActivity removes the intent it returns, and this same intent reopens the
		// marathon page further down.
		Intent open = org.robolectric.Shadows.shadowOf(list).getNextStartedActivity();
		Activity event = Robolectric.buildActivity(OfficialMessageActivity.class, open).setup().get();
		assertEquals("城市马拉松", ((TextView) event.findViewById(R.id.text_title_officialmessage)).getText().toString());
		TextView signUp = (TextView) event.findViewById(R.id.btn_baoming_officialmessage);
		// The sign-up label is set only after the page learns the user's join state, so it is
		// polled rather than read once.
		waitFor(() -> "我要报名".equals(signUp.getText().toString()));
		signUp.performClick();
		waitFor(() -> "报名成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Exactly one join row belongs to the signed-in account, next to the seeded one.
		assertEquals(1, organiser.all(WcfActivities.ACTIVITY_JOIN, j -> me.ID.equals(j.get("AccountId").getAsString())).size());
		// 我的 → 活动记录: opening the event there hands it to the sign-up form the host starts below.
		Activity records = Robolectric.buildActivity(ActivityRecordActivity.class).setup().get();
		ListView joined = (ListView) records.findViewById(R.id.record_list);
		// 1 + 2 is the one joined event plus two further rows the adapter counts.
		waitFor(() -> joined.getAdapter().getCount() == 1 + 2);
		joined.performItemClick(joined.getAdapter().getView(1, null, joined), 1, 1);

		// Reopening the same intent shows the marathon again, and with the user now joined the
		// button offers withdrawal.
		Activity again = Robolectric.buildActivity(OfficialMessageActivity.class, open).setup().get();
		TextView withdraw = (TextView) again.findViewById(R.id.btn_baoming_officialmessage);
		waitFor(() -> "退出活动".equals(withdraw.getText().toString()));
		withdraw.performClick();
		waitFor(() -> "已退出活动".equals(ShadowToast.getTextOfLatestToast()));
		// After withdrawing, only the seeded account's join is left, so the total is 1.
		assertEquals(1, organiser.all(WcfActivities.ACTIVITY_JOIN, j -> true).size());

		// first + 1 is the second event row, the past event.
		events.performItemClick(null, first + 1, first + 1);
		Activity over = Robolectric.buildActivity(OfficialMessageActivity.class, org.robolectric.Shadows.shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("活动已结束", ((TextView) over.findViewById(R.id.btn_baoming_officialmessage)).getText().toString());

		// The form takes no event id in this intent; it shows the marathon handed over by the
		// record click above.
		Activity form = Robolectric.buildActivity(OfficialInfoActivity.class, new Intent().putExtra("isBaoMing", "false")).setup().get();
		assertEquals("城市马拉松", ((TextView) form.findViewById(R.id.text_title_officialinfo)).getText().toString());
		ListView row = (ListView) form.findViewById(R.id.list_message_officialinfo);
		TextView button = (TextView) row.getChildAt(0).findViewById(R.id.btn_baoming_officialinfo);
		button.performClick();
		waitFor(() -> "报名成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The form's sign-up adds the user's row back next to the seeded one: 1 + 1 = 2.
		assertEquals(2, organiser.all(WcfActivities.ACTIVITY_JOIN, j -> true).size());
		button.performClick();
		// The duplicate refusal is checked straight after the click, without waiting.
		assertEquals("您已报名，无需重复报名！", ShadowToast.getTextOfLatestToast());
		ListView entries = (ListView) row.getChildAt(0).findViewById(R.id.list);
		// Entry 0 of the form's field list opens the edit dialog for the name.
		entries.performItemClick(entries.getChildAt(0), 0, 0);
		android.app.Dialog name = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((android.widget.EditText) name.findViewById(R.id.edit_message_mydialog)).setText("李小红");
		name.findViewById(R.id.btn_ok_mydialog).performClick();
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// The saved name reaches the account's personal info in the backend, not only the screen.
		assertEquals("李小红", new PersonalInfosService().GetPersonalInfoByAccountKey2(me.ID).TrueName);
		assertEquals("李小红", EnrollPaoYouActivityTest.text(entries.getAdapter().getView(0, null, entries), R.id.item_official_info_info));
		// Entry 4 is the mobile field, edited through the same dialog.
		entries.performItemClick(entries.getChildAt(4), 4, 4);
		android.app.Dialog mobile = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((android.widget.EditText) mobile.findViewById(R.id.edit_message_mydialog)).setText("13900002002");
		mobile.findViewById(R.id.btn_ok_mydialog).performClick();
		assertEquals("13900002002", EnrollPaoYouActivityTest.text(entries.getAdapter().getView(4, null, entries), R.id.item_official_info_info));
		// The disclaimer link inside the form row opens MianzeActivity.
		row.getChildAt(0).findViewById(R.id.id_mianze_officialinfo).performClick();
		assertEquals(MianzeActivity.class.getName(), org.robolectric.Shadows.shadowOf(form).getNextStartedActivity().getComponent().getClassName());
	}
}
